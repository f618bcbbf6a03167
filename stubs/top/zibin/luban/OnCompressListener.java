package top.zibin.luban;

import java.io.File;

/** Stand-in for the Luban library's listener (see Luban): start, each compressed file, failure. */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
