/*
 * Runs a singleton background service that polls order additional-info rows every 30 seconds while
 * AppState.takeoutRemindEnabled is set. For each order whose remindStartCookingTime has passed, it
 * posts a preparation-reminder event on the bus. The first enabled pass only sets primed, so
 * dispatching begins one interval later. Each due row is marked and saved before
 * GlobalCache.tryMarkSent decides whether the event is posted. start and stop share the running
 * flag, and comparing each loop's thread with worker lets a newer thread end an older loop.
 */
package app.takeout.remind;

import android.os.SystemClock;
import android.text.TextUtils;

import app.config.AppState;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.TakeoutNotifyRemindEvent;
import cn.valririo.www.util.JsonUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkSocketOrderAdditionalInfo;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import logger.AppLogger;
import app.ManagedService;

import app.db.OrderAdditionalInfoDao;
import app.db.TakeoutOrderDao;

// 外卖平台备餐提醒扫描，在后台线程中每30秒执行一次
public class TakeoutRemindScheduler implements ManagedService {

    /**
     * Double-checked locking; volatile makes the constructed instance visible to other threads
     * once assigned.
     */
    private static volatile TakeoutRemindScheduler instance;
    private final AtomicBoolean running = new AtomicBoolean(true);
    /**
     * Set on the first enabled pass and never reset, so after a stop and start the new loop
     * dispatches on its first enabled pass.
     */
    private boolean primed = false;
    /**
     * Volatile because each loop thread compares itself against this value on every iteration.
     */
    private volatile Thread worker;
    // 本轮已处理单号，用于检测重复数据
    private Set<String> sentOrderNos = new HashSet<>();

    private TakeoutRemindScheduler() {
    }

    public static TakeoutRemindScheduler getInstance() {
        if (instance == null) {
            synchronized (TakeoutRemindScheduler.class) {
                if (instance == null) {
                    instance = new TakeoutRemindScheduler();
                }
            }
        }
        return instance;
    }

    @Override
    public void start() {
        running.set(true);
        // Each call starts a new thread, and the loop runs until running is false or a newer
        // thread replaces it.
        worker = new Thread(this::runLoop);
        worker.setDaemon(true);
        worker.start();
    }

    @Override
    public void stop() {
        running.set(false);
    }

    private void runLoop() {
        try {
            // Checked only after each 30-second sleep, so a stop or replacement can take up to one
            // interval to end the loop.
            while (running.get() && Thread.currentThread() == worker) {
                try {
                    if (AppState.takeoutRemindEnabled) {
                        if (primed) {
                            dispatchPending();
                        } else {
                            primed = true;
                        }
                    }
                } catch (Exception e) {
                    AppLogger.getInstance().log("外卖平台提醒通知 >>> 扫描异常: " + e);
                }
                // The sleep sits outside the inner try, so a failed pass still waits the full
                // interval before retrying.
                SystemClock.sleep(30_000L);
            }
        } catch (Exception e) {
            // 出现异常时结束扫描
        } finally {
            // An exception during a pass is logged and the loop continues. The worker is cleared
            // only if no newer thread has replaced it.
            if (Thread.currentThread() == worker) {
                worker = null;
            }
        }
    }

    // 扫描当前未通知的订单信息并发送提醒事件
    private synchronized void dispatchPending() {
        // The set is cleared at the start of each pass, so duplicate detection covers one pass
        // only; synchronized keeps concurrent passes from sharing it.
        sentOrderNos.clear();
        // Selects only rows whose isPreparationNotice is not 1; the checks below still guard
        // against rows that come back marked.
        List<SdkSocketOrderAdditionalInfo> pendingInfos =
                OrderAdditionalInfoDao.instance.query("isPreparationNotice<>1", null);

        if (ListUtil.isNotEmpty(pendingInfos)) {
            for (SdkSocketOrderAdditionalInfo info : pendingInfos) {
                // 记录异常数据
                if (info.getIsPreparationNotice() == 1) {
                    AppLogger.getInstance().log("外卖平台提醒通知 >>> 出现已发送状态重复取出！");
                }
                // The anomalies are logged before the skips below so that duplicates are recorded
                // even though they are never sent.
                if (sentOrderNos.contains(info.getOrderNo())) {
                    AppLogger.getInstance().log("外卖平台提醒通知 >>> 出现数据库重复数据！");
                }

                // 跳过已发送订单
                if (info.getIsPreparationNotice() == 1) {
                    continue;
                }

                // 同一轮内去重
                if (!sentOrderNos.add(info.getOrderNo())) {
                    continue;
                }

                // 查询订单及商品
                ProductOrderAndItems web = TakeoutOrderDao.getInstance().getByOrderNo(info.getOrderNo());
                // Orders with no web order or no notice data are left unmarked and are checked
                // again on the next pass.
                if (web == null || TextUtils.isEmpty(info.getPreparationNoticeData())) {
                    continue;
                }

                // 取出开始备餐提醒时间
                String remindTime = JsonUtils.getString(
                        info.getPreparationNoticeData(),
                        "remindStartCookingTime"
                );

                // If the stored row is already marked with the same time, e.g. both "12:30", this
                // row is marked and saved without sending.
                if (matchesRemindTime(info.getOrderNo(), remindTime)) {
                    info.setIsPreparationNotice(1);
                    OrderAdditionalInfoDao.instance.save(info);
                    AppLogger.getInstance().log("外卖平台提醒通知 >>> 检测到历史已发送同提醒，跳过重复发送");
                    continue;
                }

                // 若时间已到开始备餐时刻
                long remindTs = DateUtil.parseMillis(remindTime);
                long nowTs = DateUtil.getNowTimestamp();

                // Orders not yet due stay unmarked and are rechecked every 30 seconds until their
                // time arrives.
                if (remindTs <= nowTs) {
                    // 先标记为已通知，再经幂等校验后发送
                    info.setIsPreparationNotice(1);
                    // Saved before the cache check, so an order rejected by tryMarkSent stays
                    // marked and is never retried.
                    OrderAdditionalInfoDao.instance.save(info);

                    boolean now = GlobalCache.tryMarkSent(
                            info.getOrderNo(),
                            info.getPreparationNoticeData()
                    );
                    if (now) {
                        AppLogger.getInstance().log("外卖平台提醒通知 >>> 通知进程 发送消息!");
                        // The event carries the web order and the raw notice data unchanged.
                        BusProvider.getInstance().post(
                                new TakeoutNotifyRemindEvent(
                                        "173",
                                        web,
                                        info.getPreparationNoticeData()
                                )
                        );
                    } else {
                        AppLogger.getInstance().log("外卖平台提醒通知 >>> 命中幂等，跳过重复发送");
                    }
                }
            }
        }
    }

    // 校验是否与历史提醒时间匹配
    private boolean matchesRemindTime(String orderNo, String remindTime) {
        // Empty inputs return false, so the caller falls through to the due-time check.
        if (TextUtils.isEmpty(orderNo) || TextUtils.isEmpty(remindTime)) {
            return false;
        }

        SdkSocketOrderAdditionalInfo postData =
                OrderAdditionalInfoDao.instance.queryByOrderNo(orderNo);

        // Only a stored row that is already marked 1 and has notice data can count as a match.
        if (postData == null || postData.getIsPreparationNotice() != 1 || TextUtils.isEmpty(postData.getPreparationNoticeData())) {
            return false;
        }

        String sendRemindTime = JsonUtils.getString(
                postData.getPreparationNoticeData(),
                "remindStartCookingTime"
        );

        // Null-safe comparison; it returns false when the stored data lacks the key but the
        // current time is present.
        return TextUtils.equals(sendRemindTime, remindTime);
    }
}
