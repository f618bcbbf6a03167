package cn.valririo.www.http.faceDetect;

import java.util.ArrayList;
import java.util.List;

/**
 * Face recognition of customers: the face config, the face groups searched and the number of
 * photos taken per detection. This device has no face camera, so isSupportFace() is false and the
 * config loads stay empty.
 */
public class FaceController {

    public static int DETECT_PHOTO_CNT = 3;
    public static Object faceConfigModel;
    public static List<String> group_ids = new ArrayList<>();

    /** Stands for the face-recognition camera, which this host lacks. */
    public static boolean isSupportFace() {
        return false;
    }

    public static void initFaceConfig() {
        faceConfigModel = null;
    }

    public static void initConfig() {
        group_ids = new ArrayList<>();
    }
}
