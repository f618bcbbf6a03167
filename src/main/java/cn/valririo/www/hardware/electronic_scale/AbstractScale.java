/*
 * Base class for scale drivers that turns readings into bus events and searches a list of serial
 * paths for the scale. Subclasses call postWeight or postStatus, which wrap the values in a
 * ScaleEvent of type 1 or 2 and post it on the shared BusProvider bus. autoMatchPath runs two jobs
 * at once: a Timer that reports a one-second countdown to the callback, and a task given to
 * TaskExecutor that points GlobalConfig.scaleCurrentPath at each path in turn and calls
 * probeNextPath, then sendMatchProbe. The volatile matching flag joins them: the task stops once
 * setMatching(false) is called, and afterwards it puts back the path that was set before.
 */
package cn.valririo.www.hardware.electronic_scale;

import android.os.SystemClock;

import logger.AppLogger;
import app.config.GlobalConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ScaleEvent;
import logging.AppLog;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import app.executor.TaskExecutor;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

public abstract class AbstractScale {
    /**
     * Volatile because the probe task reads it on each pass of its loop while other threads change
     * it through setMatching.
     */
    private volatile boolean matching;
    private int matchCountdown;//倒计时
    public Timer matchTimer;

    //以下方法供子类把称重数据以事件形式发出
    protected final void postWeight(BigDecimal weight, BigDecimal tare, int status) {
        ScaleEvent scaleEvent = new ScaleEvent();
        scaleEvent.setType(1);

        scaleEvent.setWeight(weight);
        scaleEvent.setTare(tare);
        scaleEvent.setStatus(status);
        BusProvider.getInstance().post(scaleEvent);
    }

    protected final void postStatus(int status) {
        ScaleEvent scaleEvent = new ScaleEvent();
        scaleEvent.setType(2);

        scaleEvent.setStatus(status);
        // A status event still carries a weight, set to zero; no tare is set on it.
        scaleEvent.setWeight(BigDecimal.ZERO);
        BusProvider.getInstance().post(scaleEvent);
    }


    /**
     * 扫描串口路径自动匹配电子秤
     *
     * @param paths 可能的路径
     */
    public void autoMatchPath(String[] paths, MatchCallback callback) {
        if(callback == null) {
            callback.error(ManagerApp.getApp().getString(R.string.scale_path_auto_match_unsupport));
            return;
        }
        if (!isSerialScale()) {//只适用于串口电子秤
            callback.error(ManagerApp.getApp().getString(R.string.not_serial_scale));
            return;
        }
        if (paths == null || paths.length <= 0) {
            callback.error(ManagerApp.getApp().getString(R.string.scale_path_is_null));
            return;
        }

        AppLogger.getInstance().record("点击自动匹配电子秤串口路径");
        matching = true;

        matchTimer = new Timer();

        // The 200 ms pauses after each probe, in whole seconds plus one: 5 paths give 1000 / 1000
        // + 1 = 2, so matchCountdown starts at 3 * 5 + 2 = 17, on top of the three-second wait per
        // path.
        int sleepSecond = (200 * paths.length) / 1000 + 1;
        AppLog.log("lisi----->sleepSecond = " + sleepSecond);
        matchCountdown = 3 * paths.length + sleepSecond;
        callback.onProgress(matchCountdown, false);

        //倒计时定时器
        matchTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                matchCountdown--;
                AppLog.log("lisi-----> 倒计时:" + matchCountdown);

                if (matchCountdown < 0) {
                    AppLog.log("lisi-----> 倒计时结束");
                    matchTimer.cancel();
                } else {
                    callback.onProgress(matchCountdown, false);
                }
            }
        }, 0, 1000);

        // Saved before the loop rewrites the global path, so it can be restored however the loop
        // ends.
        String savePath = GlobalConfig.scaleCurrentPath;

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                SystemClock.sleep(500);
                // Ended either by setMatching(false) from another thread or by running out of
                // paths, which also clears matching and cancels the countdown.
                for (int i = 0; matching; i++) {
                    if (i > (paths.length - 1)) {
                        matchTimer.cancel();

                        matching = false;
                        callback.error(ManagerApp.getApp().getString(R.string.scale_path_match_fail));
                        break;
                    }

                    // probeNextPath is documented to use the currently set path, so the global
                    // must be written before that call.
                    GlobalConfig.scaleCurrentPath = paths[i];
                    AppLog.log("lisi-----> 自动匹配中：" + GlobalConfig.scaleCurrentPath);

                    //使用这个路径
                    probeNextPath();
                    // Each path gets three seconds after probeNextPath before the probe command is
                    // sent, then 200 ms more before the next path.
                    SystemClock.sleep(3 * 1000);
                    sendMatchProbe();
                    SystemClock.sleep(200);
                }

                //恢复原来的路径
                AppLog.log("lisi-----> 结束自动匹配流程");
                GlobalConfig.scaleCurrentPath = savePath;
            }
        });
    }

    public boolean isEnabled() {
        return true;
    }

    /**
     * 是否为串口电子秤
     */
    public boolean isSerialScale() {
        // With this default autoMatchPath goes ahead; a subclass returning false makes it report
        // not_serial_scale at once.
        return true;
    }


    /**
     * 是否在匹配过程中
     */
    public boolean isMatching() {
        return matching;
    }

    public void setMatching(boolean matching) {
        this.matching = matching;
    }

    /**
     * 是否支持自动匹配路径
     */
    public boolean supportsAutoMatch() {
        return true;
    }

    public int getDefaultBaud() {
        return 0;
    }

    /** The scale's keys the product detail offers: bit 1 tare (peel), bit 2 zero (clear); a driver with them says so. */
    public int getFunctions() {
        return 0;
    }

    /** Sets the scale to zero. */
    public abstract void clear();

    /** Takes the weight on the scale as tare. */
    public abstract void peel();

    /**
     * 自动匹配时使用当前设置的路径
     */
    public abstract void probeNextPath();

    /**
     * 自动匹配时发送探测命令
     */
    public abstract void sendMatchProbe();

    /**
     * onProgress gets the seconds left, called here with finish always false and from the
     * countdown Timer's thread; error may come from the probe task or from the caller's thread.
     */
    public interface MatchCallback {

        //倒计时进度
        void onProgress(int progress, boolean finish);

        //错误
        void error(String message);

    }
}
