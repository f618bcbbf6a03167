package ai.sync;

import android.graphics.Bitmap;

import cn.valririo.www.vo.ai.AiRegister;

import callback.OperationCallback;

/** A picture the AI stick registered is saved here, put on the file server and into the cloud study list. */
class AiRegisterUploader {
    static void upload(AiRegister register, Bitmap picture, final OperationCallback callback) {
        final String imageId = register.getPicture();
        AiImageSync.saveImageAndUpload(imageId, picture, new OperationCallback() {
            @Override
            public void success() {
                AiImageSync.uploadAiImage(imageId, "2", null, callback);
            }

            @Override
            public void error(String error) {
                callback.error(error);
            }
        });
    }
}
