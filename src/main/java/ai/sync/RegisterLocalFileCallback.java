package ai.sync;

import callback.OperationCallback;

import java.io.File;
import java.util.List;

/** One local study picture is on the file server: it goes into the cloud study list, then the next one is handled. */
class RegisterLocalFileCallback implements OperationCallback {
    final String fileName;
    final List<File> images;
    final OperationCallback callback;

    RegisterLocalFileCallback(String fileName, List<File> images, OperationCallback callback) {
        this.fileName = fileName;
        this.images = images;
        this.callback = callback;
    }

    @Override
    public void success() {
        AiImageSync.uploadAiImage(fileName, "1", null, new OperationCallback() {
            @Override
            public void success() {
                AiImageSync.registerLocalFiles(images, callback);
            }

            @Override
            public void error(String error) {
                RegisterLocalFileCallback.this.error(error);
            }
        });
    }

    @Override
    public void error(String error) {
        AiImageSync.registerLocalFiles(images, callback);
    }
}
