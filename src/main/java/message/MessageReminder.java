/*
 * Keeps the badge counters in AppState.messageData up to date and issues the message-related
 * server requests. Counters come from local DAO queries, from the cached notification list, or
 * straight from the callers through the setters. Static lists hold state shared across calls:
 * requestNotifyList refills messageNotifies, which getTypeTwoNotify and updateServiceExpireCount
 * then read, and updateServiceExpireCount replaces serviceExpireList. Most request methods only
 * enqueue a Volley request with a tag and a result class; requestNotifyList is the only one that
 * attaches its own listeners.
 */
package message;

import android.text.TextUtils;

import cn.leapad.valririo.sync.entity.SyncNotification;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.MessageStatus;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.JsonUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.CustomerPetReminderResult;
import cn.valririo.www.vo.MessageNotify;
import cn.valririo.www.vo.MessageRemindItemsResult;
import cn.valririo.www.vo.MessageResult;
import cn.valririo.www.vo.PostBackParameter;
import cn.valririo.www.vo.SdkCustomerSearch;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.ServiceExpireVo;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.AppState;
import app.config.GlobalConfig;

import app.hang.DeviceSettings;

import app.db.AcceptanceNoticeDao;
import app.db.FlowSyncDao;
import app.db.MessageStatusDao;
import app.db.ProductPriceScheduleDao;
import app.db.SelfServiceOrderDao;
import app.db.ServiceExpireDao;
import app.db.TakeoutOrderDao;

import api.ApiConfig;
import api.ApiRequest;

import callback.OperationCallback;



/**
 * 消息提醒管理类
 * 负责管理各类消息提醒、计数和状态更新
 */
public class MessageReminder {
    // 消息通知列表，预留8个初始容量
    public static ArrayList<MessageNotify> messageNotifies = new ArrayList<>(8);
    // 服务到期列表
    public static ArrayList<ServiceExpireVo> serviceExpireList = new ArrayList<>(1);
    public static ArrayList<String> notifyKeys = new ArrayList<>(1);

    /**
     * 更新服务到期提醒计数
     * 计算过期服务数量和类型二通知数量，并更新总计数
     */
    public static void updateServiceExpireCount() {
        int count = 0;

        // 检查是否允许操作，如果允许则统计过期服务数量
        if (GlobalConfig.isOperationAllowed()) {
            // Expired services count only while operation is allowed. Example: 2 expired, a type-2
            // notification present and 5 stored records give 2 + 1 + 5 = 8, because the full list
            // below is added on top.
            count += ServiceExpireDao.getInstance().queryExpired().size();
        }

        // 检查是否存在类型二的通知
        MessageNotify m = getTypeTwoNotify();
        // The type-2 notification adds at most one, however many there are.
        if (m != null) {
            count++;
        }

        // 查询所有服务到期记录并更新计数
        serviceExpireList = ServiceExpireDao.getInstance().queryAll();
        if (ListUtil.isNotEmpty(serviceExpireList)) {
            count += serviceExpireList.size();
        }

        // The total overwrites the old count instead of adding to it.
        AppState.messageData.setmMsgServiceExpireCount(count);
    }

    /**
     * 更新线上订单计数
     * 统计状态为0或1的外卖订单数量
     */
    public static void updateWebOrderCount() {
        int count = 0;

        if (GlobalConfig.webOrderStatus == 0) {
            // Counts orders in state 0 or 1. When webOrderStatus is not 0 the counter is written
            // as 0, so it is cleared rather than kept.
            count = TakeoutOrderDao.getInstance().countOrders("state==? or state==?", new String[]{"0", "1"});
        }

        AppState.messageData.setmMsgWebOrderCount(count);
    }

    /**
     * 获取总消息数量
     * 根据当前模式（手机模式或其他）返回相应的总消息数
     *
     * @return 总消息数量
     */
    public static int getTotalMessageCount() {
        if (AppState.messageData != null) {
            // phoneMode chooses which total messageData computes.
            return GlobalConfig.phoneMode ? AppState.messageData.getTotalCountForPhone() : AppState.messageData.getTotalCount();
        } else {
            // With no messageData yet, the count is 0.
            return 0;
        }
    }

    /**
     * 计算未读通知数量
     * 比较当前通知列表和已读状态，统计未读数量
     *
     * @param notifies 待检查的通知列表
     * @return 未读通知数量
     */
    public static int countUnreadNotifications(List<SyncNotification> notifies) {
        // Reads all status rows once, then compares each notification against them. A null or
        // empty list returns 0.
        int count = 0;
        // 获取所有消息状态
        ArrayList<MessageStatus> status = MessageStatusDao.getInstance().query(null, null);

        // 遍历通知列表，检查每个通知是否已读
        if (ListUtil.isNotEmpty(notifies)) {
            for (SyncNotification n : notifies) {
                boolean readed = false;
                // 查找是否有相同UID的状态记录
                for (MessageStatus st : status) {
                    // The first status row with the same uid decides the result.
                    if (n.getUid() == st.getMsgUid()) {
                        // Only status 1 counts as read; a notification with no matching row counts
                        // as unread.
                        readed = st.getStatus() == 1;
                        break;
                    }
                }
                // 如果未读，则计数加1
                if (!readed) {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * 获取类型为2的通知
     * 遍历通知列表，查找类型为2的通知并返回
     *
     * @return 类型为2的通知对象，如果未找到则返回null
     */
    public static MessageNotify getTypeTwoNotify() {
        MessageNotify res = null;
        // Returns the first notification of type 2 in list order, or null for an empty list.
        if (ListUtil.isNotEmpty(messageNotifies)) {
            for (MessageNotify m : messageNotifies) {
                if (m.getType() == 2) {
                    res = m;
                    break;
                }
            }
        }

        return res;
    }

    /**
     * 请求票据详细信息
     * 根据票据号查询详细信息
     *
     * @param ticketSn 票据序列号
     * @param tag      请求标签
     */
    public static void requestTicketDetails(String ticketSn, String tag) {
        String url = ApiConfig.getUrl(ApiConfig.serverUrl, "pos/v1/ticket/queryTicketDetails");
        // Common params go into a fresh map, so the per-request keys do not touch
        // ApiConfig.commonParams; the same holds for the request methods below.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("ticketSn", ticketSn);
        // The response is delivered by tag as SdkTicketAdd; no listener is attached here.
        ApiRequest request = new ApiRequest<>(url, params, SdkTicketAdd.class, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 请求消息通知列表
     * 获取消息通知列表并更新本地缓存
     *
     * @param callback 操作回调接口
     */
    public static void requestNotifyList(final OperationCallback callback) {
        String url = ApiConfig.getUrl(ApiConfig.messageUrl, "pos/v1/Message/MessageNotifyList");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        // No result class is given; the listener below parses the raw JSON itself.
        ApiRequest request = new ApiRequest<>(url, params, null, "pos/v1/Message/MessageNotifyList");
        ManagerApp.getRequestQueue().add(request);
        request.setListener((Response.Listener<ApiRespondData>) data -> {
            if (data.isSuccess()) {
                // 当请求成功时，解析响应数据并更新本地通知列表
                if (!TextUtils.isEmpty(data.getRaw())) {
                    // Parses the "result" field of the raw body into MessageNotify items.
                    List<MessageNotify> l = JsonUtil.parseList(JsonUtils.getField(data.getRaw(), "result"), MessageNotify.class);

                    // The cached list is replaced only when a body is present. An empty body
                    // leaves the previous notifications in place.
                    messageNotifies.clear();
                    if (ListUtil.isNotEmpty(l)) {
                        messageNotifies.addAll(l);
                    }
                }

                // 检查是否存在类型为2的通知，如果没有则设置标志
                MessageNotify m = getTypeTwoNotify();
                // With no type-2 notification the no-message flag is set to true; nothing here
                // ever sets it back to false.
                if (m == null) {
                    DeviceSettings.setNoMessageFlag(true);
                }

                // A successful response is reported to the callback as success.
                if (callback != null) {
                    callback.success();
                }
            } else if (callback != null) {
                // A response that is not a success passes its raw body to the callback as the
                // error text.
                callback.error(data.getRaw());
            }
        }).setErrorListener(error -> {
            if (callback != null) {
                // Transport failures report Volley's error string. Both callback paths skip the
                // call when callback is null.
                callback.error(ApiRespondData.getVolleyErrorString(error));
            }
        });
    }

    /**
     * 请求生日客户信息
     * 根据天数和类型查询生日客户列表
     *
     * @param currentPage 当前页码
     * @param pageSize    每页大小
     * @param tag         请求标签
     * @param type        提醒类型（1-客户，2-宝宝，3-宠物）
     */
    public static void requestBirthdayCustomers(int currentPage, int pageSize, String tag, Integer type) {
        // 获取提醒天数并修正
        int days = getRemindDays();
        String url;

        // 根据全局配置设置默认URL
        if (GlobalConfig.birthdayCustomerType == 5) {
            // The global type picks the default endpoint: 5 means pets, 4 means babies, and any
            // other value means customers.
            url = ApiConfig.getUrl(ApiConfig.serverUrl, "pos/v1/customer/queryBirthdayCustomerPetDtos");
        } else if (GlobalConfig.birthdayCustomerType == 4) {
            url = ApiConfig.getUrl(ApiConfig.serverUrl, "pos/v1/customerBaby/queryBirthdayCustomerBabyDtos");
        } else {
            url = ApiConfig.getUrl(ApiConfig.serverUrl, "pos/v1/customer/queryBirthdayCustomers");
        }

        // 根据传入类型动态调整URL
        if (type != null) {
            // An explicit type of 1, 2 or 3 overrides the default. Any other value, or null, keeps
            // it.
            switch (type) {
                case 1:
                    // 客户
                    url = ApiConfig.getUrl(ApiConfig.serverUrl, "pos/v1/customer/queryBirthdayCustomers");
                    break;
                case 2:
                    // 宝宝
                    url = ApiConfig.getUrl(ApiConfig.serverUrl, "pos/v1/customerBaby/queryBirthdayCustomerBabyDtos");
                    break;
                case 3:
                    // 宠物
                    url = ApiConfig.getUrl(ApiConfig.serverUrl, "pos/v1/customer/queryBirthdayCustomerPetDtos");
                    break;
            }
        }

        // 构建请求参数
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        // days comes from getRemindDays, so setting 8 is sent as 10.
        params.put("currentPage", currentPage);
        params.put("days", days);
        params.put("pageSize", pageSize);

        // 创建并发送请求
        ApiRequest request = new ApiRequest<>(url, params, SdkCustomerSearch.class, tag);
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 修正提醒天数
     * 处理特定的天数设置值，返回实际应使用的天数
     *
     * @return 修正后的提醒天数
     */
    private static int getRemindDays() {
        // Only settings 8 and 9 are remapped, to 10 and 15; any other value is used as-is as the
        // number of days.
        int days = DeviceSettings.getBirthdayDays();
        // 处理特定的天数设置值
        // 8->10天
        if (days == 8) {
            days = 10;
        } else if (days == 9) {
            // 9->15天
            days = 15;
        }
        return days;
    }

    /**
     * 获取提醒天数
     * 将提醒天数设置值换算为实际天数
     *
     * @return 提醒天数
     */
    public static int getNextRemindDays() {
        // Maps the stored setting to days: 7 gives 10, 8 gives 15 and 9 gives 30. Any other value
        // n gives n + 1, so a setting of 2 gives 3.
        int days = DeviceSettings.getRemindDaysSetting();
        // 设置值7对应10天,8对应15天,9对应30天,其余为设置值加1
        if (days == 7) {
            // 10天
            return 10;
        } else if (days == 8) {
            // 15天
            return 15;
        } else if (days == 9) {
            // 30天
            return 30;
        }

        return days + 1;
    }

    /**
     * 请求阴历生日客户信息
     * 查询阴历生日客户列表
     *
     * @param currentPage 当前页码
     * @param pageSize    每页大小
     * @param tag         请求标签
     */
    public static void requestLunarBirthdayCustomers(int currentPage, int pageSize, String tag) {
        // Uses the same day mapping as the solar-birthday request.
        int days = getRemindDays();
        String url = ApiConfig.getUrl(ApiConfig.serverUrl, "pos/v1/customer/queryLunarBirthdayCustomers");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("currentPage", currentPage);
        params.put("days", days);
        params.put("pageSize", pageSize);
        ApiRequest request = new ApiRequest<>(url, params, SdkCustomerSearch.class, tag);
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 请求需要提醒的项目信息
     * 查询需要提醒的商品或服务列表
     *
     * @param currentPage  当前页码
     * @param pageSize     每页大小
     * @param nextLineTime 下次消费起始时间
     * @param tag          请求标签
     */
    public static void requestNeedRemindItems(int currentPage, int pageSize, String nextLineTime, String tag) {
        String url = ApiConfig.getUrl(ApiConfig.serverUrl, "pos/v1/cycleProduct/queryNeedRemindItems");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("currentPage", currentPage);
        // The item window is fixed at 1 day; the settings do not change it.
        params.put("days", 1);
        params.put("pageSize", pageSize);
        params.put("nextConsumptionTimeStart", nextLineTime);
        ApiRequest request = new ApiRequest<>(url, params, MessageRemindItemsResult.class, tag);
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 请求需要提醒的票据信息
     * 查询需要提醒的票据列表
     *
     * @param currentPage  当前页码
     * @param pageSize     每页大小
     * @param nextLineTime 下次消费起始时间
     * @param tag          请求标签
     */
    public static void requestNeedRemindTickets(int currentPage, int pageSize, String nextLineTime, String tag) {
        String url = ApiConfig.getUrl(ApiConfig.serverUrl, "pos/v1/ticket/queryNeedRemindTickets");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("currentPage", currentPage);
        // The ticket window is fixed at 3 days; the settings do not change it.
        params.put("days", 3);
        params.put("pageSize", pageSize);
        params.put("nextConsumptionTimeStart", nextLineTime);
        ApiRequest request = new ApiRequest<>(url, params, CustomerPetReminderResult.class, tag);
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 减少系统消息计数
     * 当前系统消息数大于指定值时减一，否则清零
     *
     * @param amount 比较的阈值
     */
    public static void decreaseSystemCount(int amount) {
        int count = AppState.messageData.getMsgSystemCount();
        // Lowers the count by exactly one, not by amount, whenever it is above amount; otherwise
        // it is set to 0. For example, count 5 and amount 0 give 4, while count 3 and amount 3
        // give 0.
        if (count > amount) {
            AppState.messageData.setMsgSystemCount(count - 1);
        } else {
            AppState.messageData.setMsgSystemCount(0);
        }
    }

    /**
     * 请求通知信息
     * 根据开始时间查询系统通知消息
     *
     * @param beginTime 开始时间
     * @param info      请求参数
     * @param tag       请求标签
     */
    public static void requestNotifications(String beginTime, PostBackParameter info, String tag) {
        String url = ApiConfig.getUrl(ApiConfig.serverUrl, "pos/v1/notifiCation/queryNotifiCations");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("startTime", beginTime);
        params.put("postBackParameter", info);
        // "searchMessage" is appended to the caller's tag, so the response arrives under the
        // combined tag.
        ApiRequest request = new ApiRequest<>(url, params, MessageResult.class, tag + "searchMessage");
        // Uses the long retry policy, unlike the default policy of the other list requests.
        request.setRetryPolicy(ApiRequest.longRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 更新验收通知计数
     * 统计状态为0的验收通知数量并更新
     */
    public static void updateAcceptanceNoticeCount() {
        // Only notices with status 0 are counted.
        int acceptanceNotice = AcceptanceNoticeDao.getInstance().count("status=?", new String[]{"0"});
        AppState.messageData.setmMsgAcceptanceNoticeCount(acceptanceNotice);
    }

    /**
     * 更新流程同步计数
     * 统计已确认状态为0的流程同步数量并更新
     */
    public static void updateFlowSyncCount() {
        // Only flows with confirmed equal to 0 are counted.
        int flowSync = FlowSyncDao.getInstance().count("confirmed=?", new String[]{"0"});
        AppState.messageData.setMsgFlowSyncCount(flowSync);
    }

    /**
     * 更新商品价格调度计数
     * 统计状态为0的商品价格调度数量并更新
     */
    public static void updateProductPriceScheduleCount() {
        // Only schedules with status 0 are counted.
        int productPriceSchedule = ProductPriceScheduleDao.getInstance().count("status=?", new String[]{"0"});
        AppState.messageData.setMsgProductPriceScheduleCount(productPriceSchedule);
    }

    /**
     * 更新自助服务订单计数
     * 统计关联餐桌名称不为空的订单数量并更新
     */
    public static void updateSelfServiceOrderCount() {
        // Counts orders that have a table name by loading the rows and taking the list size.
        int size = SelfServiceOrderDao.getInstance().queryOrders("restaurantTableName IS NOT NULL", null).size();
        AppState.messageData.setmMsgSelfServiceOrderCount(size);
    }

    /**
     * 设置保质期计数
     * 直接设置保质期消息的计数
     *
     * @param counts 保质期计数
     */
    public static void setShelfLifeCount(int counts) {
        // Each setter below writes the given count as it is, with no check on its range.
        AppState.messageData.setMsgShelfLifeCount(counts);
    }

    /**
     * 设置内部保质期计数
     * 直接设置内部保质期消息的计数
     *
     * @param counts 内部保质期计数
     */
    public static void setShelfLifeCountInner(int counts) {
        AppState.messageData.setMsgShelfLifeCountInner(counts);
    }

    /**
     * 设置库存计数
     * 直接设置库存相关消息的计数
     *
     * @param counts 库存计数
     */
    public static void setStockCount(int counts) {
        AppState.messageData.setMsgStockCount(counts);
    }

    /**
     * 设置系统消息计数
     * 直接设置系统消息的计数
     *
     * @param counts 系统消息计数
     */
    public static void setSystemCount(int counts) {
        AppState.messageData.setMsgSystemCount(counts);
    }

    /**
     * 请求生日客户信息（不指定类型）
     * 按全局配置的类型查询生日客户列表的简化调用
     *
     * @param currentPage 当前页码
     * @param pageSize    每页大小
     * @param tag         请求标签
     */
    public static void requestBirthdayCustomersPage(int currentPage, int pageSize, String tag) {
        // Passing a null type keeps the endpoint chosen by GlobalConfig.birthdayCustomerType.
        requestBirthdayCustomers(currentPage, pageSize, tag, null);
    }

    /**
     * 设置生日消息计数
     * 直接设置生日相关消息的计数
     *
     * @param counts 生日消息计数
     */
    public static void setBirthdayCount(int counts) {
        AppState.messageData.setMsgBirthdayCount(counts);
    }

    /**
     * 设置内部生日消息计数
     * 直接设置内部生日相关消息的计数
     *
     * @param counts 内部生日消息计数
     */
    public static void setBirthdayCountInner(int counts) {
        AppState.messageData.setMsgBirthdayCountInner(counts);
    }

    /**
     * 设置提醒项目计数
     * 直接设置需要提醒的项目消息计数
     *
     * @param counts 提醒项目计数
     */
    public static void setRemindItemsCount(int counts) {
        AppState.messageData.setMsgRemindItemsCount(counts);
    }

    /**
     * 设置提醒票据计数
     * 直接设置需要提醒的票据消息计数
     *
     * @param counts 提醒票据计数
     */
    public static void setRemindTicketsCount(int counts) {
        AppState.messageData.setMsgRemindTicketsCount(counts);
    }

    /** Refreshes the counters the sync timer reads: web orders, pushed stock flows, self-service orders. */
    public static void checkSyncCounts() {
        // The three counters are refreshed in this order, each writing its own field.
        updateWebOrderCount();
        updateFlowSyncCount();
        updateSelfServiceOrderCount();
    }

    /** The first expired service of the store account, or null while none has expired. */
    public static ServiceExpireVo getExpireInfo() {
        List<ServiceExpireVo> expired = ServiceExpireDao.getInstance().queryExpired();
        // Returns the first row of the expired query, or null when the query finds none.
        return expired.isEmpty() ? null : expired.get(0);
    }
}
