package ai.sync;

import android.graphics.Bitmap;

import cn.valririo.www.vo.ai.AiRegisterPicture;

import callback.OperationCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * One picture of registerPictureList is saved and on the file server: it goes into the cloud study list, then the
 * next picture is handled; a failure takes the picture's registration back and ends the list with the error.
 */
class RegisterPictureCallback implements OperationCallback {
    final String pictureId;
    final List<AiRegisterPicture> pictures;
    final Bitmap fullBitmap;
    final OperationCallback callback;
    final AiRegisterPicture picture;

    RegisterPictureCallback(String pictureId, List<AiRegisterPicture> pictures, Bitmap fullBitmap, OperationCallback callback, AiRegisterPicture picture) {
        this.pictureId = pictureId;
        this.pictures = pictures;
        this.fullBitmap = fullBitmap;
        this.callback = callback;
        this.picture = picture;
    }

    @Override
    public void success() {
        AiImageSync.uploadAiImage(pictureId, "1", null, new OperationCallback() {
            @Override
            public void success() {
                AiImageSync.registerPictureList(pictures, fullBitmap, callback);
            }

            @Override
            public void error(String error) {
                RegisterPictureCallback.this.error(error);
            }
        });
    }

    @Override
    public void error(String error) {
        List<AiRegisterPicture> registered = new ArrayList<>();
        registered.add(picture);
        AiImageSync.rollbackRegisteredPictures(registered, pictureId, callback);
    }
}
