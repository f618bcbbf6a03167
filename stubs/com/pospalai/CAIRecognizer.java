// Stand-in for the AI scale SDK's native recogniser com.pospalai.CAIRecognizer (a JNI library no registry serves).
// It recognises from the labelled pictures in the model folder it is given: each picture file is named
// "<label>.png|jpg" or "<label>_<anything>.png|jpg". A picture is compared with each of them on a 16 x 16 grey
// thumbnail, and the labels whose likeness (0 to 1) reaches the threshold are reported, the likest first.
package com.pospalai;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CAIRecognizer {
    private static final int SIDE = 16;
    private final String libPath;
    private final List<String> labels = new ArrayList<>();
    private final List<float[]> features = new ArrayList<>();
    /** Likeness of each label filled into the last recognizeCLS list, in the same order. */
    private final List<Float> lastScores = new ArrayList<>();

    public CAIRecognizer(String libPath) {
        this.libPath = libPath;
    }

    /** Loads the labelled pictures of modelDir: 1 when the library and the folder are there, else -1 / -2. */
    public int init(String initParam, String modelDir, int threads, Context context) {
        if (!new File(libPath).exists()) {
            return -1;
        }
        File[] files = new File(modelDir).listFiles();
        if (files == null) {
            return -2;
        }
        labels.clear();
        features.clear();
        for (File file : files) {
            String name = file.getName();
            if (!name.endsWith(".png") && !name.endsWith(".jpg")) {
                continue;
            }
            Bitmap bitmap;
            try {
                byte[] data = java.nio.file.Files.readAllBytes(file.toPath());
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (java.io.IOException e) {
                continue;
            }
            if (bitmap != null) {
                String label = name.substring(0, name.lastIndexOf('.'));
                labels.add(label.contains("_") ? label.substring(0, label.indexOf('_')) : label);
                features.add(feature(bitmap, null));
            }
        }
        return 1;
    }

    /** Finds the pictures' boxes: the region (the whole picture without one) once something likely is in it. */
    public int recognize(Bitmap bitmap, float scoreThreshold, Rect region, List<Object> rectList) {
        return recognizeCLS(bitmap, scoreThreshold, region, rectList, new ArrayList<>());
    }

    /** As recognize, and fills clsList with the labels that reach scoreThreshold, the likest first. */
    public int recognizeCLS(Bitmap bitmap, float scoreThreshold, Rect region, List<Object> rectList, List<String> clsList) {
        if (bitmap == null || bitmap.isRecycled()) {
            return -3;
        }
        float[] probe = feature(bitmap, region);
        List<Integer> order = new ArrayList<>();
        List<Float> scores = new ArrayList<>();
        for (int i = 0; i < features.size(); i++) {
            float score = likeness(probe, features.get(i));
            if (score >= scoreThreshold && !clsList.contains(labels.get(i))) {
                int at = 0;
                while (at < scores.size() && scores.get(at) >= score) {
                    at++;
                }
                scores.add(at, score);
                order.add(at, i);
            }
        }
        lastScores.clear();
        for (int k = 0; k < order.size(); k++) {
            String label = labels.get(order.get(k));
            if (!clsList.contains(label)) {
                clsList.add(label);
                lastScores.add(scores.get(k));
            }
        }
        if (!clsList.isEmpty()) {
            rectList.add(region != null ? region : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        }
        return 1;
    }

    /** Likeness of the labels the last recognizeCLS filled in, in its order. */
    public List<Float> getLastScores() {
        return new ArrayList<>(lastScores);
    }

    /** Bytes of a feature extractFeature writes: the picture's 16 x 16 colour thumbnail. */
    public int getByteFeatureLength() {
        return SIDE * SIDE * 3;
    }

    /** Writes the picture's feature (its thumbnail, one byte a colour) into feature: SUCCESS, or -3 without a picture. */
    public int extractFeature(Bitmap bitmap, byte[] feature) {
        if (bitmap == null || bitmap.isRecycled()) {
            return -3;
        }
        float[] values = feature(bitmap, null);
        for (int i = 0; i < values.length && i < feature.length; i++) {
            feature[i] = (byte) Math.round(values[i] * 255);
        }
        return AIRecognizer.SUCCESS;
    }

    public static String getErrorMsg(int code) {
        switch (code) {
            case -1:
                return "识别库不存在";
            case -2:
                return "模型目录不存在";
            case -3:
                return "图片为空";
            default:
                return "识别失败：" + code;
        }
    }

    private static float[] feature(Bitmap bitmap, Rect region) {
        Bitmap source = bitmap;
        if (region != null && !region.isEmpty()) {
            source = Bitmap.createBitmap(bitmap, region.left, region.top,
                    Math.min(region.width(), bitmap.getWidth() - region.left),
                    Math.min(region.height(), bitmap.getHeight() - region.top));
        }
        Bitmap small = Bitmap.createScaledBitmap(source, SIDE, SIDE, true);
        float[] grey = new float[SIDE * SIDE * 3];
        for (int y = 0; y < SIDE; y++) {
            for (int x = 0; x < SIDE; x++) {
                int c = small.getPixel(x, y);
                int at = (y * SIDE + x) * 3;
                grey[at] = ((c >> 16) & 0xFF) / 255f;
                grey[at + 1] = ((c >> 8) & 0xFF) / 255f;
                grey[at + 2] = (c & 0xFF) / 255f;
            }
        }
        return grey;
    }

    private static float likeness(float[] a, float[] b) {
        float diff = 0;
        for (int i = 0; i < a.length; i++) {
            diff += Math.abs(a[i] - b[i]);
        }
        return 1f - diff / a.length;
    }
}
