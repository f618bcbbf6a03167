package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Luban image compression library (not served by Maven Central): the builder
 * calls the till makes. get() writes each loaded picture larger than ignoreBy KB as a JPEG
 * (quality 60) into the target folder and answers those files; smaller ones are answered as they are.
 */
public class Luban {

    private final List<String> paths = new ArrayList<>();
    private int ignoreByKb = 100;
    private String targetDir;
    private OnCompressListener listener;

    private Luban() {
    }

    public static Luban with(Context context) {
        return new Luban();
    }

    public Luban load(String path) {
        paths.add(path);
        return this;
    }

    public Luban load(List<String> paths) {
        this.paths.addAll(paths);
        return this;
    }

    public Luban ignoreBy(int kb) {
        ignoreByKb = kb;
        return this;
    }

    public Luban setTargetDir(String dir) {
        targetDir = dir;
        return this;
    }

    public List<File> get() throws IOException {
        List<File> files = new ArrayList<>();
        for (String path : paths) {
            File source = new File(path);
            Bitmap bitmap = source.length() > ignoreByKb * 1024L ? BitmapFactory.decodeFile(path) : null;
            if (bitmap == null) {
                files.add(source);
                continue;
            }
            File dir = new File(targetDir);
            dir.mkdirs();
            File target = new File(dir, System.nanoTime() + ".jpg");
            try (OutputStream os = new FileOutputStream(target)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
            }
            files.add(target);
        }
        return files;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    /** Compresses as get() does and tells the listener of each file (or the failure). */
    public void launch() {
        listener.onStart();
        try {
            for (File file : get()) {
                listener.onSuccess(file);
            }
        } catch (IOException e) {
            listener.onError(e);
        }
    }
}
