package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.fresh;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pospalai.bean.AiFreshTwoResult;
import com.pospalai.bean.request.FreshAiRequest;
import com.pospalai.bean.response.BaseAiResponse;
import com.pospalai.bean.response.FreshAiResponse;
import com.serenegiant.usb.widget.UVCCameraTextureView;

import java.util.ArrayList;
import java.util.List;

import ai.sync.AiServiceState;
import app.db.AiFreshLogDao;
import app.db.AiFreshMappingDao;
import app.db.ProductDao;
import camera.CameraHelper;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.ai.AiFreshLog;
import cn.valririo.www.vo.ai.AiFreshMapping;
import logger.AppLogger;
import models.AiModel;
import recognition.CommonAiListener;
import recognition.RecognitionManager;
import recognition.RecognizeListener;

/**
 * The AI scale's detection view on the weighing search screen: while it runs, the camera's picture
 * is recognised every second; the products the recognised names stand for (the ones picked for
 * them before, most often first, else the one with the name as barcode) go to the listener as a
 * cursor, or the listener hears that nothing is recognised.
 */
public class AiFreshDetectView extends FrameLayout {

    /** Side of the square picture a recognition is cropped to. */
    public static final int PREVIEW_SIZE = 320;
    /** A recognised name below this likeness stands for no product. */
    private static final float MIN_SCORE = 0.6f;
    private static final long DETECT_INTERVAL_MS = 1000;

    public interface DetectListener {
        void onDetectResult(Cursor cursor, FreshAiResponse response);

        void onDetectEmpty();

        void onDetectRetry();
    }

    private final List<Long> recognizedUids = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The log of the recognition shown now (kept in the AI log table once the next one replaces it). */
    private AiFreshLog aiFreshLog = new AiFreshLog();
    private BaseActivity activity;
    private DetectListener listener;
    private UVCCameraTextureView cameraView;
    private TextView resultTv;
    private boolean stopDetecting;
    private boolean running;
    /** The names last reported, so one scene is reported once. */
    private String lastNames;
    private final Runnable detectTask = new Runnable() {
        @Override
        public void run() {
            detect();
            handler.postDelayed(this, DETECT_INTERVAL_MS);
        }
    };

    public AiFreshDetectView(Context context) {
        super(context);
    }

    public AiFreshDetectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts the camera and the recognition; results go to listener. */
    public void init(BaseActivity activity, AiFreshDetectView view, DetectListener listener) {
        this.activity = activity;
        this.listener = listener;
        cameraView = view.findViewById(R.id.camera_view);
        resultTv = view.findViewById(R.id.detect_result_tv);
        initRecognition(false);
    }

    private void initRecognition(boolean reInit) {
        resultTv.setText(R.string.ai_fresh_detect_starting);
        RecognitionManager.INSTANCE.init(getContext(), AiServiceState.getModel(), reInit, new CommonAiListener() {
            @Override
            public void success() {
                post(() -> start());
            }

            @Override
            public void error(String msg) {
                post(() -> resultTv.setText(msg));
            }

            @Override
            public void onModelReady(AiModel model) {
                post(() -> resultTv.setText(getContext().getString(R.string.ai_fresh_detect_no_model, model.getModeName())));
            }
        });
    }

    private void start() {
        if (activity == null) {
            return;
        }
        running = true;
        CameraHelper.INSTANCE.startPreview(activity, cameraView);
        resultTv.setText(R.string.ai_fresh_detect_running);
        handler.removeCallbacks(detectTask);
        handler.post(detectTask);
    }

    /** Recognises the camera's picture now. */
    private void detect() {
        if (!running || stopDetecting || listener == null || RecognitionManager.INSTANCE.getRecognizer() == null) {
            return;
        }
        Bitmap bitmap = CameraHelper.INSTANCE.getLastBitmap();
        if (bitmap == null) {
            return;
        }
        FreshAiRequest request = new FreshAiRequest();
        request.setBitmap(bitmap);
        RecognitionManager.INSTANCE.recognize(request, new RecognizeListener() {
            @Override
            public void onSuccess(BaseAiResponse baseAiResponse) {
                onRecognized((FreshAiResponse) baseAiResponse);
            }

            @Override
            public void error(String msg) {
                AppLogger.getInstance().log("AI识别失败：", msg);
            }
        });
    }

    private void onRecognized(FreshAiResponse response) {
        if (listener == null) {
            return;
        }
        List<String> barcodes = new ArrayList<>();
        List<AiFreshTwoResult> recognised = new ArrayList<>();
        if (response.getResults() != null) {
            for (AiFreshTwoResult result : response.getResults()) {
                if (result.getScore() < MIN_SCORE) {
                    continue;
                }
                recognised.add(result);
                List<AiFreshMapping> mappings = AiFreshMappingDao.getInstance().queryMappings("detectResult=?", new String[]{result.getName()}, "");
                if (mappings == null || mappings.isEmpty()) {
                    addOnce(barcodes, result.getName());
                } else {
                    for (AiFreshMapping mapping : mappings) {
                        addOnce(barcodes, mapping.getClickResult());
                    }
                }
            }
        }
        String names = names(response) + "|" + barcodes;
        if (names.equals(lastNames)) {
            return;
        }
        lastNames = names;
        FreshAiResponse shown = new FreshAiResponse(recognised, response.getBitmap());
        saveLog();
        aiFreshLog = new AiFreshLog();
        aiFreshLog.setUid(System.currentTimeMillis());
        aiFreshLog.setDetectResult(recognised);
        aiFreshLog.setRecommendResult(android.text.TextUtils.join(",", barcodes));
        Cursor cursor = barcodes.isEmpty() ? null : ProductDao.getInstance().queryCursorByBarcodes(barcodes);
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            resultTv.setText(R.string.ai_fresh_detect_running);
            recognizedUids.clear();
            listener.onDetectEmpty();
        } else {
            resultTv.setText(getContext().getString(R.string.ai_fresh_detect_result, names(shown)));
            listener.onDetectResult(cursor, shown);
        }
    }

    /** Keeps the log of the recognition shown until now, when there was one. */
    private void saveLog() {
        if (aiFreshLog.getDetectResult() != null) {
            AiFreshLogDao.getInstance().insert(aiFreshLog);
        }
    }

    private static void addOnce(List<String> barcodes, String barcode) {
        if (barcode != null && !barcodes.contains(barcode)) {
            barcodes.add(barcode);
        }
    }

    private static String names(FreshAiResponse response) {
        StringBuilder sb = new StringBuilder();
        if (response != null && response.getResults() != null) {
            for (AiFreshTwoResult result : response.getResults()) {
                sb.append(sb.length() == 0 ? "" : ",").append(result.getName());
            }
        }
        return sb.toString();
    }

    public AiFreshLog getAiFreshLog() {
        return aiFreshLog;
    }

    /** Shows (VISIBLE) or hides the recognition's text over the camera. */
    public void setResultVisibility(int visibility) {
        if (resultTv != null) {
            resultTv.setVisibility(visibility);
        }
    }

    public void setCameraViewVisible(boolean visible) {
        if (cameraView != null) {
            cameraView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** The cashier searched this text instead of picking a recognised product. */
    public void setSearchKeyword(String keyword) {
        aiFreshLog.setSelectResult(keyword);
    }

    /** Pauses (true) or resumes the recognition. */
    public void setStopDetecting(boolean stopDetecting) {
        this.stopDetecting = stopDetecting;
    }

    /** Recognises the picture again and reports it even when it did not change (the mappings changed). */
    public void refreshDetect() {
        lastNames = null;
        detect();
    }

    /** Loads the recognition again (what it learned changed) and starts over. */
    public void reloadDetect() {
        lastNames = null;
        if (listener != null) {
            listener.onDetectRetry();
        }
        initRecognition(true);
    }

    /** The screen shows the view again: the camera and the recognition run again. */
    public void reshow() {
        lastNames = null;
        if (running) {
            start();
        } else if (resultTv != null) {
            initRecognition(false);
        }
    }

    public void onResume() {
        if (running) {
            CameraHelper.INSTANCE.startPreview(activity, cameraView);
        }
    }

    /** Stops the camera and the recognition; the view reports nothing more. */
    public void clear() {
        saveLog();
        aiFreshLog = new AiFreshLog();
        running = false;
        handler.removeCallbacks(detectTask);
        CameraHelper.INSTANCE.stopPreview();
        listener = null;
        recognizedUids.clear();
    }

    /** The cashier deleted the product from the sale: it is no longer one the view recognised. */
    public void onProductDeleted(Product product) {
        if (product != null && product.getSdkProduct() != null) {
            recognizedUids.remove(Long.valueOf(product.getSdkProduct().getUid()));
        }
    }
}
