/*
 * Renders one takeout order as a list row and runs the actions that move it forward on the server
 * through WebOrderHelper. bindOrder fills every view from the order and wires the click listeners,
 * so it must run before any click. ActionClickListener routes a click by order state to the
 * receive, checkout, ship or KDS flows, and applies each server reply in the same order: view,
 * then TakeoutOrderDao, then a bus event. Courier delivery goes through deliverByPlatform or
 * deliverWithPackage, then deliverOrder, then DeliverDetailCallback, then onDeliverSuccess. Along
 * that path the fields deliverUid and pendingDeliverOrder carry data between the two network
 * calls, and mealCompleted carries the meal-delivered button state between the query, the click
 * and the redraw.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.leapad.valririo.sync.entity.SyncSelfTakeLocation;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.TicketPrintBuilder;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.OrderStateEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.DeliverGoodsTypeFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.DeliverTypeFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.PopDeliverPackageFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutOrderFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.view.expandablerecyclerview.ParentViewHolder;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.DeliverGoodsType;
import cn.valririo.www.vo.LogisticsOrderDistributionInfo;
import cn.valririo.www.vo.OrderMealCompleteInfoResponseDTO;
import cn.valririo.www.vo.OrderStateResult;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkOrderDeliveryDowngradeHistory;
import cn.valririo.www.vo.TakeoutDeliverOrder;
import cn.valririo.www.vo.TakeoutDeliverOrderDetail;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.Productorder;
import cn.valririo.www.vo.web_order.WeightRefundRequest;

import checkout.CheckoutResolver;

import app.executor.TaskExecutor;

import api.ApiCallback;

import resources.ImageOptions;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.config.AppState;
import app.config.CurrencyConfig;
import app.config.EventBusHolder;
import app.config.GlobalConfig;

import app.hang.DeviceSettings;

import wrapper.OrderItemWrapper;

import app.takeout.TicketListener;
import app.takeout.WebOrderHelper;

import app.db.CustomerTable;
import app.db.DowngradeRecordStore;
import app.db.TakeoutOrderDao;

import app.dialog.OrderPrinter;

import logging.AppLog;

import logger.AppLogger;

/**
 * Row holder for one takeout order in the expandable list. It shows source, customer, times, total
 * and state. It also drives the state button (receive, checkout, delivery, KDS confirm), the
 * meal-delivered button and the delivery-platform flows. Replies arrive for whatever order is
 * bound at that time, so the meal-status, state-button and delivery handlers check isSameOrder
 * first.
 */
public class OrderViewHolder extends ParentViewHolder {
    @BindView(R.id.customer_address_tv)
    TextView customerAddressTv;
    @BindView(R.id.order_datetime_tv)
    TextView orderDatetimeTv;
    @BindView(R.id.customer_name_tv)
    TextView customerNameTv;
    @BindView(R.id.customer_phone_tv)
    TextView customerPhoneTv;
    @BindView(R.id.customer_delivery_time)
    TextView customerDeliveryTime;
    @BindView(R.id.order_item_source_ll)
    LinearLayout orderItemSourceLl;
    @BindView(R.id.order_item_source_iv)
    ImageView orderItemSourceIv;
    @BindView(R.id.order_item_source_tv)
    TextView orderItemSourceTv;
    @BindView(R.id.order_item_source_num)
    TextView orderItemSourceNum;
    @BindView(R.id.order_item_state_ll)
    LinearLayout orderItemStateLl;
    @BindView(R.id.order_item_state_collapse_rl)
    RelativeLayout orderItemStateCollapseRl;
    @BindView(R.id.order_item_state_tv)
    TextView orderItemStateTv;
    @BindView(R.id.order_total_amount_tv)
    TextView orderTotalAmountTv;
    @BindView(R.id.item_decoration_view)
    View itemDecorationView;
    @BindView(R.id.comment_tv)
    TextView comment_tv;
    @BindView(R.id.invoiced_need_tv)
    TextView invoicedNeedTv;

    @BindView(R.id.receive)
    TextView receiveTv;

    @BindView(R.id.location_ll)
    LinearLayout locationLl;
    @BindView(R.id.location_tv)
    TextView locationTv;

    @BindView(R.id.takeout_food_delivery_tv)
    TextView takeout_food_delivery_tv;

    @BindView(R.id.copy_tv)
    TextView copyTv;
    @BindView(R.id.refund_status_tv)
    TextView refundStatusTv;


    /**
     * Used for string lookups. checkout also casts it to BaseActivity for printing, so on that
     * path it must be a BaseActivity.
     */
    private Context context;
    /**
     * The order currently bound, replaced on each bindOrder. Callbacks read this field when the
     * reply arrives, not when the request was sent, which is why replies compare order numbers
     * first.
     */
    ProductOrderAndItems order;
    /**
     * Host fragment that supplies the loading indicator, toasts and the parent for every dialog
     * this holder shows.
     */
    TakeOutOrderFragment orderFragment;
    private Resources resources;
    /**
     * Read only in onExpansionChanged, to fetch the item at this row's position again when the row
     * collapses.
     */
    private TakeOutOrderAdapter adapter;
    /**
     * 服务端查询到的出餐完成状态，null 表示尚未查询到
     */
    Boolean mealCompleted;
    /**
     * A fresh uid made by each deliverOrder call. The same value goes to addLogisticsOrder and to
     * the detail query, and onDeliverSuccess stores it on the order. A second deliverOrder before
     * the first detail reply overwrites it.
     */
    private long deliverUid;
    /**
     * Result of addLogisticsOrder, held until the detail query confirms the delivery. Every
     * success path of DeliverDetailCallback clears it; its error path leaves it as is.
     */
    private TakeoutDeliverOrder pendingDeliverOrder;

    public OrderViewHolder(@NonNull View itemView, Context context, TakeOutOrderFragment orderFragment, TakeOutOrderAdapter adapter) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.context = context;
        this.orderFragment = orderFragment;
        resources = itemView.getResources();
        this.adapter = adapter;
    }

    /**
     * 触发发货流程
     *
     * @param platform 渠道
     */
    private void deliverOrder(@Nullable String platform) {
        // The two callbacks of addLogisticsOrder both dismiss this loading indicator. On success
        // it is dismissed before the detail query starts, so that second call runs with no
        // indicator shown.
        orderFragment.showLoading(R.string.deliver_loading);

        // Created before the request so that one value links the logistics order, its detail query
        // and the uid written in onDeliverSuccess.
        deliverUid = DecimalUtil.newUid();
        // Captured now so the reply can be compared with whatever order is bound when it arrives.
        final String orderNo = order.getOrderNo();

        // The order object is passed as is, so cargo fields that callers set just before
        // (setCargoAndDeliver, deliverWithPackage) travel with it.
        WebOrderHelper.addLogisticsOrder(order, deliverUid, platform, 101, new ApiCallback() {
            @Override
            public void success(ApiRespondData resultData) {

                orderFragment.dismissLoading();
                // The indicator is dismissed before this check, so a row that has since been
                // rebound does not leave the spinner showing.
                if (!isSameOrder(orderNo)) {
                    return;
                }

                // On a failed reply only the first server message is shown, in a single-button
                // dialog. With no messages nothing is shown and the flow just stops.
                if (!resultData.isSuccess()) {
                    String[] messages = resultData.getMessages();
                    AppLog.debug("chl", " error message : " + messages);
                    if (messages != null && messages.length > 0) {
                        WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(
                                ImageOptions.getString(R.string.title_deliver_fail), messages[0]);
                        dialogFragment.setSingleButton(true);
                        dialogFragment.show(orderFragment);
                    }

                    return;
                }

                // Kept until DeliverDetailCallback sees a status other than -1; only then is the
                // order marked as delivering.
                pendingDeliverOrder = (TakeoutDeliverOrder) resultData.getResult();

                //获取发货状态
                WebOrderHelper.queryLogisticsOrderDetail(deliverUid, 102, new DeliverDetailCallback());
            }

            @Override
            public void error(ApiRespondData apiRespondData) {
                // This path has no order check. It only dismisses the indicator and toasts the
                // first message, so it changes no row state.
                orderFragment.dismissLoading();

                String[] messages = apiRespondData.getMessages();
                AppLog.debug("chl", " error message : " + messages);
                if (messages != null && messages.length > 0) {
                    ManagerApp.getInstance().showToast(messages[0]);
                }
            }
        });
    }

    /**
     * 进行收银
     */
    private void checkout(int payType, final ProductOrderAndItems order) {

        // Pay type 2 goes through online checkout and then a dialog that offers a receipt. Any
        // other value prepares the checkout locally and prints through OrderPrinter.
        if (payType == 2) {
            WebOrderHelper.checkoutOnline(order, new ArrayList<>(), null, new TicketListener() {
                @Override
                public void onTicket(Ticket outTicket) {
                    // The negative button prints the receipt and the positive button only logs, so
                    // closing with "completed" prints nothing.
                    final WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(R.string.takeout_order_online, R.string.takeout_order_checkout_complete_desc);
                    dialogFragment.setNegativeText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_checkout_print));
                    dialogFragment.setPositiveText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_checkout_completed));
                    dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onConfirm(Intent intent) {
                            AppLog.debug("chl", "收银成功！直接完成");
                        }

                        @Override
                        public void onCancel() {
                            AppLog.debug("chl", "收银成功！打印小票");

                            final Ticket ticket = outTicket;

                            // The receipt is built from the order captured by checkout, not from
                            // the field. If the row was rebound while the dialog was open, the
                            // mismatch is only logged and the captured order still prints.
                            if (order != OrderViewHolder.this.order) {
                                AppLogger.getInstance().warn("网单打印小票时候绑定单据发生改变：" + order.getOrderNo() + " -> " + OrderViewHolder.this.order.getOrderNo());
                            }

                            // The product list from the captured order and the ticket from
                            // onTicket are queued together as one print job.
                            List<Product> outProducts = WebOrderHelper.createProductList(order);
                            EventBusHolder.printQueue.addJob(new TicketPrintBuilder(ticket, outProducts, 0, null));
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                    // The dialog is shown only while the fragment is still attached. Otherwise the
                    // print offer is dropped silently.
                    if (orderFragment.isAdded()) {
                        dialogFragment.show(orderFragment);
                    }
                }
            });
        } else {
            WebOrderHelper.prepareCheckout(order);

            // Needs context to be a BaseActivity; the cast is made at this point.
            new OrderPrinter((BaseActivity) context).print(order);
        }
    }

    /**
     * True when the state is not 3 and the latest downgrade history record has status
     * STATUS_ERROR. For example, state 2 with an error record gives true, state 3 with an error
     * record gives false, and any state with no record gives false.
     */
    private boolean isDowngradeError(@Nullable Integer status, @Nullable SdkOrderDeliveryDowngradeHistory latestHistory) {
        return status != 3 && latestHistory != null
                && latestHistory.getStatus() == SdkOrderDeliveryDowngradeHistory.DowngradeStatusEnum.STATUS_ERROR.getStatus();
    }

    /**
     * 出餐按钮点击：配送降级异常时弹出处理对话框，否则上报出餐。
     */
    private void onDeliverClick(final int position, View v) {
        // Debounce shared with the other buttons through ClickUtil. A second tap inside its window
        // is ignored.
        if (ClickUtil.isFastClick()) {
            return;
        }

        // A meal already reported with no downgrade error needs nothing more. updateDeliverButton
        // disables the button in this case too, so this only catches stray clicks.
        if (isDelivered() && !isDowngradeError(order.getState(), order.getDeliveryDowngradeHistory())) {
            return;
        }

        // A downgrade error takes priority over reporting the meal. The dialog's negative button
        // cancels the order (request type 0) and its positive button switches to self delivery
        // (request type 1), both through DowngradeDialogCallback.
        if (isDowngradeError(order.getState(), order.getDeliveryDowngradeHistory())) {

            String notice = ImageOptions.getString(R.string.ele_downgrade_notice, order.getDaySeq());

            // The position passed on here is the value bindOrder captured, which is the order
            // state, and updateOrderState later redraws with it.
            SimpleWarningDialogFragment dialogFragment = SimpleWarningDialogFragment.newInstance(notice);
            dialogFragment.setNegativeText(ImageOptions.getString(R.string.cancel_order));
            dialogFragment.setPositiveText(ImageOptions.getString(R.string.self_delivery));
            dialogFragment.setCallback(new DowngradeDialogCallback(this, dialogFragment, position));
            dialogFragment.show(orderFragment);
            return;
        }

        // Only an isSuccess reply marks the meal as done. A failed reply or an error only toasts
        // the joined server messages and leaves mealCompleted as it was.
        final String orderNo = order.getOrderNo();
        WebOrderHelper.completeMeal(orderNo, new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                if (!isSameOrder(orderNo)) {
                    return;
                }

                // Setting the flag to true before the redraw makes the button show the delivered
                // text and turn disabled.
                if (apiRespondData.isSuccess()) {
                    mealCompleted = true;
                    updateDeliverButton();
                    ManagerApp.getInstance().showToast(ImageOptions.getString(R.string.str_takeout_food_delivery_success));
                    return;
                }

                String msg = apiRespondData.getAllErrorMessage();
                if (StringUtil.isNotEmpty(msg)) {
                    ManagerApp.getInstance().showToast(msg);
                }
            }

            @Override
            public void error(ApiRespondData apiRespondData) {
                if (!isSameOrder(orderNo)) {
                    return;
                }
                String msg = apiRespondData.getAllErrorMessage();
                if (StringUtil.isNotEmpty(msg)) {
                    ManagerApp.getInstance().showToast(msg);
                }
            }
        });
    }

    /**
     * 切换分隔线显示
     */
    private void setDecorationVisible(boolean expand) {
        // The divider is hidden while the row is expanded and shown while it is collapsed.
        if (expand) {
            itemDecorationView.setVisibility(View.GONE);
        } else {
            itemDecorationView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 处理配送降级
     * 0 取消订单
     * 其他 自配送
     *
     * @param requestType 操作类型
     */
    final void updateOrderState(final int position, final int requestType) {
        // The order number is read when the request is sent. Each callback dismisses the indicator
        // it shows.
        orderFragment.showLoading();

        WebOrderHelper.requestDeliveryDowngradeAudit(order.getOrderNo(), requestType, null, new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                orderFragment.dismissLoading();

                // A successful cancel (type 0) only toasts. A successful self delivery also marks
                // the local downgrade record as finished and redraws the state.
                if (apiRespondData.isSuccess()) {
                    if (requestType == 0) {
                        ManagerApp.getInstance().showToast(ImageOptions.getString(R.string.cancel_success));
                    } else {
                        ManagerApp.getInstance().showToast(ImageOptions.getString(R.string.operation_success));
                        DowngradeRecordStore.instance.updateStatus(order.getOrderNo(),
                                SdkOrderDeliveryDowngradeHistory.DowngradeStatusEnum.STATUS_DOWNGRADE_FINISH.getStatus());
                        // post queues the redraw on the view's UI thread, so it runs after this
                        // callback returns and after the store update above.
                        orderItemSourceLl.post(() -> refreshStateOnSuccess(position));
                    }
                } else {
                    Integer errorCode = apiRespondData.getErrorCode();
                    String allErrorMessage = apiRespondData.getAllErrorMessage();

                    ManagerApp.getInstance().showToast(allErrorMessage);

                    // Error code -1 with a message that contains the already-audited text is
                    // handled like a success: the local record is marked finished and the state is
                    // redrawn. Every other failure only shows the message.
                    if (errorCode != null && errorCode == -1) {
                        if (allErrorMessage.contains("已审核")) {
                            DowngradeRecordStore.instance
                                    .updateStatus(order.getOrderNo(), SdkOrderDeliveryDowngradeHistory.DowngradeStatusEnum.STATUS_DOWNGRADE_FINISH.getStatus());
                            orderItemSourceLl.post(() -> refreshStateOnError(position));
                        }
                    }
                }
            }

            @Override
            public void error(ApiRespondData apiRespondData) {
                orderFragment.dismissLoading();

                // Network failure shows a generic warning and changes neither the record nor the
                // view.
                ManagerApp.getInstance().showToast(ImageOptions.getString(R.string.net_error_warning));
            }

            // Redraws with the value that came in as position, which bindOrder set from the order
            // state, and with the bound order's delivery type.
            private void refreshStateOnSuccess(int position) {
                updateStateView(position, order.getDeliveryType());
            }

            private void refreshStateOnError(int position) {
                updateStateView(position, order.getDeliveryType());
            }
        });
    }

    /**
     * 向服务端查询出餐完成状态
     */
    private void loadMealStatus() {
        // With no order number there is nothing to query, so the button is drawn as not delivered
        // at once.
        final String orderNo = order.getOrderNo();
        if (TextUtils.isEmpty(orderNo)) {
            mealCompleted = false;
            updateDeliverButton();
            return;
        }

        WebOrderHelper.queryOrderMealCompleteInfo(orderNo, new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                if (!isSameOrder(orderNo)) {
                    return;
                }
                // A failed query never turns a known true back to false. It only turns null into
                // false, so the button leaves its unknown state.
                if (!apiRespondData.isSuccess()) {
                    if (!Boolean.TRUE.equals(mealCompleted)) {
                        mealCompleted = false;
                    }
                    updateDeliverButton();
                    return;
                }

                // Counts as completed only when the result is an OrderMealCompleteInfoResponseDTO
                // whose flag is true. Any other result type counts as not completed.
                Object result = apiRespondData.getResult();
                boolean completed = (result instanceof OrderMealCompleteInfoResponseDTO) && ((OrderMealCompleteInfoResponseDTO) result).isMealCompleted();
                // The flag can move up to true but not down. For example, true with a new false
                // stays true, null with false becomes false, and false with true becomes true. A
                // query that returns late therefore cannot undo a completeMeal success that
                // arrived before it.
                if (!Boolean.TRUE.equals(mealCompleted) || completed) {
                    mealCompleted = completed;
                }
                updateDeliverButton();
            }

            @Override
            public void error(ApiRespondData apiRespondData) {
                if (!isSameOrder(orderNo)) {
                    return;
                }
                if (!Boolean.TRUE.equals(mealCompleted)) {
                    mealCompleted = false;
                }
                updateDeliverButton();
            }
        });
    }

    /**
     * Maps a state value to the state text and background. Callers sometimes pass a variable named
     * position, but it is always the state. The strings are looked up again on each call.
     */
    private void updateStateView(int state, Integer deliverType) {
        String stayReceive = context.getResources().getString(R.string.stay_receive);
        String stayKds = context.getResources().getString(R.string.stay_kds);
        String stayCheckout = context.getResources().getString(R.string.stay_checkout);
        String orderCanceled = context.getResources().getString(R.string.order_canceled);
        String orderComplete = context.getResources().getString(R.string.order_completed);
        String stayShip = context.getResources().getString(R.string.stay_ship);
        String delivering = context.getResources().getString(R.string.delivering);
        String staySelfOrderWait = context.getResources().getString(R.string.stay_self_order_wait);
        String stayInstoreTake = context.getResources().getString(R.string.stay_instore_take);
        String delivering2 =  context.getResources().getString(R.string.delivering2);

        // A state not listed falls to the empty default and leaves the previous text and
        // background in place.
        switch (state) {
            // State -1 picks its text by delivery type through setStateText: type 1 gives the
            // self-order wait text, type 2 the in-store pickup text, and anything else the
            // stay-ship text.
            case -1:
                setStateText(stayShip, staySelfOrderWait, stayInstoreTake, deliverType);
                orderItemStateLl.setBackgroundColor(ImageOptions.getColor(R.color.takeout_order_item_state_bg));
                break;
            // States 5 and 8 show the KDS wait text only while KDS is enabled. Otherwise they look
            // the same as state -1.
            case 5:
            case 8:
                if (DeviceSettings.isKdsEnabled()) {
                    orderItemStateTv.setText(stayKds);
                    orderItemStateLl.setBackgroundColor(ImageOptions.getColor(R.color.takeout_order_item_state_bg));
                } else {
                    setStateText(stayShip, staySelfOrderWait, stayInstoreTake, deliverType);
                    orderItemStateLl.setBackgroundColor(ImageOptions.getColor(R.color.takeout_order_item_state_bg));
                }
                break;
            case 0:
            case 1:
                orderItemStateTv.setText(stayReceive);
                orderItemStateLl.setBackgroundColor(ImageOptions.getColor(R.color.takeout_order_item_state_bg));
                break;
            case 2:
                orderItemStateTv.setText(stayCheckout);
                orderItemStateLl.setBackgroundColor(ImageOptions.getColor(R.color.takeout_order_item_state_bg));
                break;
            // States 3 and 4 use the disabled background. Only their text differs.
            case 3:
                orderItemStateTv.setText(orderCanceled);
                orderItemStateLl.setBackgroundColor(ImageOptions.getColor(R.color.takeout_order_item_state_disable_bg));
                break;
            case 4:
                orderItemStateTv.setText(orderComplete);
                orderItemStateLl.setBackgroundColor(ImageOptions.getColor(R.color.takeout_order_item_state_disable_bg));
                break;
            // For state 100, delivery types 0 and 4 show stay-ship, and any other type shows the
            // wait-for-in-store text. For example, type 1 shows the in-store text.
            case 100:
                if (deliverType != 0 && deliverType != 4) {
                    orderItemStateTv.setText(R.string.order_wait_for_instore);
                } else {
                    orderItemStateTv.setText(stayShip);
                }
                orderItemStateLl.setBackgroundColor(ImageOptions.getColor(R.color.takeout_order_item_state_bg));
                break;
            // For state 101, delivery types 1 and 2 use delivering2 and all others use delivering,
            // both on the disabled background.
            case 101:
                if (deliverType != 1 && deliverType != 2) {
                    orderItemStateTv.setText(delivering);
                } else {
                    orderItemStateTv.setText(delivering2);
                }
                orderItemStateLl.setBackgroundColor(ImageOptions.getColor(R.color.takeout_order_item_state_disable_bg));
                break;
            // showDowngradeState runs after the switch, so an error text for a downgraded order
            // replaces whatever the switch wrote.
            default:
        }

        // 展示降级文案
        showDowngradeState(order);
    }

    /**
     * The text follows a fixed priority: a downgrade error shows the process text, otherwise the
     * delivered or to-deliver text. The button is enabled for a downgrade error or when the meal
     * is not yet delivered. mealCompleted null counts as not delivered, so the button stays
     * clickable while the query is pending.
     */
    final void updateDeliverButton() {
        boolean downgradeError = isDowngradeError(order.getState(), order.getDeliveryDowngradeHistory());
        boolean delivered = isDelivered();
        if (downgradeError) {
            takeout_food_delivery_tv.setText(ImageOptions.getString(R.string.process_str));
        } else {
            if (delivered) {
                takeout_food_delivery_tv.setText(ImageOptions.getString(R.string.str_takeout_food_delivered));
            } else {
                takeout_food_delivery_tv.setText(ImageOptions.getString(R.string.str_takeout_food_delivery));
            }
        }
        takeout_food_delivery_tv.setEnabled(downgradeError || !delivered);
    }

    /**
     * 发送订单状态变更事件
     */
    private void postStateEvent(int state) {
        // The position is read when the event is posted, so the event carries the row's current
        // adapter position.
        int position = getParentPosition();
        OrderStateEvent event = new OrderStateEvent(OrderStateEvent.TYPE_STATE);
        event.setState(state);
        event.setPostion(position);

        BusProvider.getInstance().post(event);
    }

    // 展示当前选择的取件地点
    private void showSelfTakeLocation() {
        // A null or 0 uid hides the location. Otherwise the first location in
        // AppState.selfTakeLocations with a matching uid is shown, and no match also hides it.
        Long locationUid = order.getSelfTakelocationUid();
        SyncSelfTakeLocation location = null;

        if (locationUid != null && locationUid != 0) {
            for (SyncSelfTakeLocation l : AppState.selfTakeLocations) {
                if (l.getUid() == locationUid) {
                    location = l;
                    break;
                }
            }
        }

        if (location == null) {
            locationLl.setVisibility(View.GONE);
        } else {
            locationTv.setText(location.getLocationName());
            locationLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each view is set or reset on every call, so a recycled row keeps nothing from the order it
     * showed before. The listeners made here capture the order bound now.
     */
    public void bindOrder(@NonNull OrderItemWrapper orderItemWrapper) {
        order = orderItemWrapper.getOrder();

        String orderSource = order.getOrderSource();
        String sourceStr;
        int backgroundColor;
        int sourceImgRid;
        // Branches are tested top to bottom and the first match wins. Some sources match by the
        // orderSource string only, and others also match by sourceType, so an order whose string
        // and type point to different branches takes the earlier one.
        if (ORDER_SOURCE_ELE.equals(orderSource) || order.getSourceType() == Productorder.SourceTypeEnum.ELE_LINGSHOU.getSourceType()) {
            sourceStr = resources.getString(R.string.order_source_ele);
            backgroundColor = ImageOptions.getColor(R.color.takeout_order_ele_bg);
            sourceImgRid = R.drawable.ic_order_source_elm;
        } else if (ORDER_SOURCE_MT.equals(orderSource) || order.getSourceType() == Productorder.SourceTypeEnum.MEITUAN_SHANGOU.getSourceType()) {
            sourceStr = resources.getString(R.string.order_source_meituan);
            backgroundColor = ImageOptions.getColor(R.color.color_F7B925);
            sourceImgRid = R.drawable.ic_order_source_mt;
        } else if (ORDER_SOURCE_BD.equals(orderSource)) {
            sourceStr = resources.getString(R.string.order_source_baidu);
            backgroundColor = ImageOptions.getColor(R.color.takeout_order_baidu_bg);
            sourceImgRid = R.drawable.ic_order_source_yb;
        } else if (ORDER_SOURCE_KB.equals(orderSource)) {
            sourceStr = resources.getString(R.string.order_source_koubei);
            backgroundColor = ImageOptions.getColor(R.color.takeout_order_koubei_bg);
            sourceImgRid = R.drawable.ic_order_source_yb;
        } else if (ORDER_SOURCE_BE.equals(orderSource)) {
            sourceStr = resources.getString(R.string.order_source_eleBe);
            backgroundColor = ImageOptions.getColor(R.color.takeout_order_baidu_bg);
            sourceImgRid = R.drawable.ic_order_source_yb;
        } else if (ORDER_SOURCE_DOUYIN.equals(orderSource)) {
            sourceStr = resources.getString(R.string.order_source_douyin);
            backgroundColor = ImageOptions.getColor(R.color.takeout_order_douyin_bg);
            sourceImgRid = R.drawable.ic_order_source_dy;
        } else if (ORDER_SOURCE_DOUYIN_HOUR.equals(orderSource) || order.getSourceType() == Productorder.SourceTypeEnum.DOUYIN_HOUR.getSourceType()) {
            sourceStr = resources.getString(R.string.order_source_douyin_hour);
            backgroundColor = ImageOptions.getColor(R.color.takeout_order_douyin_hour_bg);
            sourceImgRid = R.drawable.ic_order_source_dy_hour;
        } else if (ORDER_SOURCE_JDDJR.equals(orderSource) || order.getSourceType() == Productorder.SourceTypeEnum.JINGDONG.getSourceType()) {
            sourceStr = resources.getString(R.string.order_source_jingdong);
            backgroundColor = ImageOptions.getColor(R.color.takeout_order_jingdong_bg);
            sourceImgRid = R.drawable.order_source_jd;
        } else if (ORDER_SOURCE_UBER.equals(orderSource)) {
            sourceStr = resources.getString(R.string.order_source_uber);
            backgroundColor = ImageOptions.getColor(R.color.takeout_order_uber_bg);
            sourceImgRid = R.drawable.order_source_uber;
        } else if (ORDER_SOURCE_FOODPANDA.equals(orderSource)) {
            sourceStr = resources.getString(R.string.order_source_foodpanda);
            backgroundColor = ImageOptions.getColor(R.color.takeout_order_foodpanda_bg);
            sourceImgRid = R.drawable.order_source_food_panda;
        } else if (ORDER_SOURCE_GRABFOOD.equals(orderSource)) {
            sourceStr = resources.getString(R.string.order_source_grabfood);
            backgroundColor = ImageOptions.getColor(R.color.takeout_order_grabfood_bg);
            sourceImgRid = R.drawable.order_source_grab_food;
        } else {
            // The fallback branch covers every source not matched above. It uses the own-platform
            // text only for the ZIYING string or source type 3, and the default label otherwise.
            sourceStr = resources.getString(R.string.order_source_ziying);
            backgroundColor = ImageOptions.getColor(R.color.takeout_order_ziying_bg);
            sourceImgRid = R.drawable.ic_order_source_zy;
            if (ORDER_SOURCE_ZIYING.equals(orderSource) || order.getSourceType() == 3) {
                sourceStr = resources.getString(R.string.order_source_ziying_platform);
            }
        }
        // A new drawable on each bind gives the source block a 2px border in the source color, and
        // the label behind the text uses the same color.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(2, backgroundColor);
        orderItemSourceLl.setBackgroundDrawable(drawable);
        orderItemSourceTv.setText(sourceStr);
        orderItemSourceTv.setBackgroundColor(backgroundColor);
        orderItemSourceIv.setImageResource(sourceImgRid);
        // The daily sequence number is hidden when empty so a recycled row does not show the
        // previous order's number.
        String daySeq = order.getDaySeq();
        if (TextUtils.isEmpty(daySeq)) {
            orderItemSourceNum.setVisibility(View.GONE);
        } else {
            orderItemSourceNum.setVisibility(View.VISIBLE);
            orderItemSourceNum.setText(daySeq);
        }

        // When the receive label is shown, the state text is narrowed to one em wide.
        if (ClickUtil.isReceiveViewHidden()) {
            receiveTv.setVisibility(View.GONE);
        } else {
            receiveTv.setVisibility(View.VISIBLE);
            orderItemStateTv.setEms(1);
        }

        customerNameTv.setText(order.getCustomerName());

        customerPhoneTv.setText(order.getCustomerTel());

        showSelfTakeLocation();

        // One formatter in the device's default locale and time zone serves both the delivery line
        // and the order time below.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        Integer deliveryType = order.getDeliveryType();
        // A shipping template uid above 0 beats any delivery type. After that, delivery type 1 and
        // type 2 show fixed texts. For all other types the delivery time is used, then the
        // reservation time, then the deliver-now text. For example, type 0 with no delivery time
        // and a reservation at 06-01 12:30 shows the reservation prefix followed by that time.
        if (order.getShippingtemplateUid() > 0) {
            customerDeliveryTime.setText(R.string.express_delivery);
        } else if (deliveryType == 1) {
            customerDeliveryTime.setText(R.string.delivery_self);
        } else if (deliveryType == 2) {
            customerDeliveryTime.setText(R.string.instore);
        } else {
            Date deliveryTime = order.getDeliveryTime();
            if (deliveryTime != null) {
                String format = sdf.format(deliveryTime);
                customerDeliveryTime.setText(format + "  " + ImageOptions.getString(R.string.takeout_order_delivery));
            } else {
                deliveryTime = order.getReservationTime();
                if (deliveryTime != null) {
                    String format = sdf.format(deliveryTime);
                    customerDeliveryTime.setText(ImageOptions.getString(R.string.takeout_reversation) + format);
                } else {
                    customerDeliveryTime.setText(ImageOptions.getString(R.string.takeout_order_delivery_now));
                }
            }
        }

        // 备注
        String comment = order.getComment();
        // An empty comment is cleared as well as hidden, so a recycled row cannot show old text.
        if (!TextUtils.isEmpty(comment)) {
            comment_tv.setText(comment);
            comment_tv.setVisibility(View.VISIBLE);
        } else {
            comment_tv.setText("");
            comment_tv.setVisibility(View.GONE);
        }

        // 是否需要发票
        invoicedNeedTv.setVisibility(View.GONE);
        // The invoice marker is reset to hidden first and shown only when hasInvoiced is exactly
        // 1. A null value keeps it hidden.
        if (order.getHasInvoiced() != null && order.getHasInvoiced() == 1) {
            invoicedNeedTv.setVisibility(View.VISIBLE);
        }

        Date datetime = order.getDatetime();
        if (datetime != null) {
            String date = sdf.format(datetime);
            orderDatetimeTv.setText(date);
        } else {
            orderDatetimeTv.setText("");
        }

        // When the address is the self-delivery string and a table name is set, the table name is
        // shown instead.
        String customerAddr = order.getCustomerAddress();
        //处理堂食外卖
        if (customerAddr.equals(context.getString(R.string.delivery_self)) && !TextUtils.isEmpty(order.getRestaurantTableName())) {
            customerAddr = order.getRestaurantTableName();
        }

        customerAddressTv.setText(customerAddr);

        // States 3 and 4 hide the refund label whatever the refund status. Otherwise it is shown
        // only for refund status 11.
        Integer state = order.getState();

        Integer refundStauts = order.getRefundStauts();

        if (state.equals(3) || state.equals(4)) {
            refundStatusTv.setVisibility(View.GONE);
        } else if (refundStauts != null && refundStauts.equals(11)) {
            refundStatusTv.setText("客户申请退款");
            refundStatusTv.setVisibility(View.VISIBLE);
        } else {
            refundStatusTv.setVisibility(View.GONE);
        }

        // The shown total is the order total minus any weight refund. For example, 50.00 with a
        // refund of 3.50 shows the currency symbol followed by 46.50.
        BigDecimal orderTotal = order.getTotalAmount();

        WeightRefundRequest weightRefundRequest = order.getWeightRefundRequest();
        if (weightRefundRequest != null) {
            BigDecimal refudAmount = weightRefundRequest.getRefundAmount();
            orderTotal = orderTotal.subtract(refudAmount);
        }

        orderTotalAmountTv.setText(CurrencyConfig.symbol + DecimalUtil.formatAmount(orderTotal));

        // The state value, under the name position, is what updateStateView gets here and what the
        // delivery button passes on to updateOrderState.
        int position = orderItemWrapper.getOrder().getState();

        updateStateView(position, order.getDeliveryType());

        // A new listener on each bind, so its boundOrderNo matches the order bound by this call.
        orderItemStateLl.setOnClickListener(new ActionClickListener());

        // The meal button is hidden unless the device is one of the food-delivery types and the
        // source string is ELE, MT or JDDJR. sourceType alone does not qualify an order.
        takeout_food_delivery_tv.setVisibility(View.GONE);
        boolean posgent = DeviceUtil.isFoodDeliveryPos() || DeviceUtil.isFoodDeliveryPad() || DeviceUtil.isFoodDeliveryKiosk();
        if (posgent && (ORDER_SOURCE_ELE.equals(orderSource) || ORDER_SOURCE_MT.equals(orderSource) || ORDER_SOURCE_JDDJR.equals(orderSource))) {
            takeout_food_delivery_tv.setVisibility(View.VISIBLE);
            // The flag is reset and the button drawn before the query, so a recycled row does not
            // show the previous order's status while this one loads.
            mealCompleted = null;
            updateDeliverButton();
            loadMealStatus();
            takeout_food_delivery_tv.setOnClickListener(v -> onDeliverClick(position, v));
        }
    }

    /**
     * Serves both as the state button's click handler and as the callback for the requests it
     * starts. The reply's requestType picks the branch: 4 for receive, 5 for ship, 6 for complete
     * and checkout, 7 for the customer lookup.
     */
    class ActionClickListener implements View.OnClickListener, ApiCallback {
        /**
         * Number of the order bound when this listener was made; replies for another order are
         * dropped.
         */
        private final String boundOrderNo = order.getOrderNo();

        @Override
        public void onClick(View v) {
            if (ClickUtil.isFastClick()) {
                return;
            }

            // Read at click time, so a request goes out for the order shown when the user tapped.
            final String orderNo = order.getOrderNo();

            // The state button does nothing while a downgrade error is pending, because the meal
            // button handles that case.
            if (isDowngradeError(order.getState(), order.getDeliveryDowngradeHistory())) {
                return;
            }

            // States 0 and 1 receive the order. State 2 checks out. States 5 and 8 confirm through
            // KDS when it is enabled and otherwise ship. States -1 and 100 ship. State 101 only
            // shows a toast.
            switch (order.getState()) {
                case 0:
                case 1:
                    orderFragment.showLoading(R.string.takeout_order_receiving);
                    WebOrderHelper.notifyOrderReceived(orderNo, 4, this);
                    break;
                case 2: {
                    // An order downgraded online cannot be checked out by hand, so a warning is
                    // shown and no request is made. isJdMiaosong picks a different warning text.
                    if (order.getDowngraded() == 1) {  //在线降级不允许手动收银
                        String msg = ImageOptions.getString(R.string.web_order_downgrade_warning);

                        if (WebOrderHelper.isJdMiaosong(order.getOrderSource())) {
                            //如果是京东，特殊处理
                            msg = ImageOptions.getString(R.string.web_order_jinddong_downgrade_warning);
                        }

                        SimpleWarningDialogFragment warningDialogFragment = SimpleWarningDialogFragment.newInstance(msg);
                        warningDialogFragment.setSingleButton(true);
                        warningDialogFragment.show(orderFragment);
                        return;
                    }

                    // With a customer number, a lookup (type 7) comes first and its success chains
                    // to the complete request (type 6). Without one the complete request goes out
                    // directly. The loading indicator stays up across the chain.
                    orderFragment.showLoading(R.string.takeout_order_checkout_online);
                    String customerNumber = order.getCustomerNumber();
                    if (!TextUtils.isEmpty(customerNumber)) {
                        WebOrderHelper.queryCustomerByNumber(customerNumber, 7, this);
                    } else {
                        AppLogger.getInstance().info("网单点击列表右边的收银 orderNo： ", order.getOrderNo());
                        WebOrderHelper.requestOrderComplete(orderNo, 6, this);
                    }
                }
                break;
                case 5:
                case 8:
                    // With KDS enabled, confirming sets state 100 only on this device: view, DAO,
                    // bus event, then handleKdsConfirmed on TaskExecutor. No state request is
                    // sent. Without KDS the case has no break and falls into the shipping branch
                    // below.
                    if (DeviceSettings.isKdsEnabled()) {
                        final WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(R.string.takeout_order_kds_confirm, R.string.takeout_order_kds_confirm_desc);
                        dialogFragment.setNegativeText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_kds_confirm_not));
                        dialogFragment.setPositiveText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_kds_confirm_yes));
                        dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                            @Override
                            public void onConfirm(Intent intent) {
                                updateStateView(100, order.getDeliveryType());

                                TakeoutOrderDao.getInstance().updateState(order.getId(), 100);

                                postStateEvent(100);

                                TaskExecutor.getInstance().execute(new Runnable() {

                                    @Override
                                    public void run() {
                                        printTicketAfterDeliver();
                                    }
                                });
                            }

                            private void printTicketAfterDeliver() {
                                WebOrderHelper.handleKdsConfirmed(order);
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                        dialogFragment.show(orderFragment);
                        break;
                    }
                    // 未启用 KDS 时按待发货处理
                case -1:
                case 100:
                    // Shop delivery without a shipping template needs a delivery type to be
                    // chosen. All other orders are shipped directly with request type 5.
                    if (WebOrderHelper.isShopDelivery(order) && order.getShippingtemplateUid() <= 0) {
                        // With exactly two delivery beans, the one at index 1 is used with no
                        // dialog. For example, beans [x, type 4] go straight to
                        // deliverByPlatform(4). Types 4 and 8 go to the cargo-type flow, types 2,
                        // 5 and 11 to the package flow, and anything else to a platform name from
                        // TextUtil or an unsupported toast.
                        if (AppState.deliverBeans.size() == 2) {
                            int typeId = AppState.deliverBeans.get(1).getTypeId();

                            if (typeId == 4 || typeId == 8) {
                                deliverByPlatform(typeId);
                            } else if (typeId == 2 || typeId == 5 || typeId == 11) {
                                deliverWithPackage(order.getTotalQuantity(), typeId);
                            } else {
                                String platform = TextUtil.getLogisticsPlatform(typeId);

                                if (platform != null) {
                                    deliverOrder(platform);
                                } else {
                                    orderFragment.showToast(R.string.delivery_platform_not_support);
                                }
                            }
                        } else {
                            final BaseDialogFragment fragment = DeliverTypeFragment.newInstance(AppState.deliverBeans);
                            fragment.setCallback(new BaseDialogFragment.DialogCallback() {
                                @Override
                                public void onConfirm(Intent intent) {
                                    // The dialog path also allows type 0, which ships the order
                                    // without a courier. A missing extra gives -1, which then
                                    // finds no platform and shows the unsupported toast, unless
                                    // TextUtil maps -1.
                                    int typeId = intent.getIntExtra("type_id", -1);

                                    if (typeId == 0) {
                                        orderFragment.showLoading(R.string.takeout_order_deliverying);
                                        // A new listener, not this one, so its boundOrderNo is the
                                        // order bound when the dialog was confirmed.
                                        WebOrderHelper.notifyOrderShipping(orderNo, 5, new ActionClickListener());
                                    } else if (typeId == 4 || typeId == 8) {
                                        deliverByPlatform(typeId);
                                    } else if (typeId == 2 || typeId == 5 || typeId == 11) {
                                        deliverWithPackage(order.getTotalQuantity(), typeId);
                                    } else {
                                        String platform = TextUtil.getLogisticsPlatform(typeId);

                                        if (platform != null) {
                                            deliverOrder(platform);
                                        } else {
                                            orderFragment.showToast(R.string.delivery_platform_not_support);
                                        }
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            });
                            fragment.show(orderFragment);
                        }
                    } else {
                        orderFragment.showLoading(R.string.takeout_order_deliverying);
                        WebOrderHelper.notifyOrderShipping(orderNo, 5, this);
                    }
                    break;
                // A state-101 order is already with a courier, so only a toast is shown.
                case 101:
                    orderFragment.showToast(ImageOptions.getString(R.string.delivering));
                    break;
                default:
                    break;
            }
        }

        @Override
        public void success(ApiRespondData apiRespondData) {
            // A reply for an order that is no longer bound only removes the indicator. Nothing is
            // written to the view, DAO or bus.
            if (!isSameOrder(boundOrderNo)) {
                orderFragment.dismissLoading();
                return;
            }
            // Read after the order check, so the id belongs to the order the request was made for.
            final long id = order.getId();

            int requestType = apiRespondData.getRequestType();
            AppLog.debug("chl", "requestType == " + requestType);

            // The lookup branch does not check isSuccess. A non-null customer is stored keyed by
            // the order number and the complete request follows. A null customer ends the flow
            // with a toast.
            if (requestType == 7) {
                SdkCustomer sdkCustomer = (SdkCustomer) apiRespondData.getResult();
                if (sdkCustomer != null) {
                    TicketCustomer ticketCustomer = new TicketCustomer(sdkCustomer, order.getOrderNo());
                    CustomerTable.getInstance().insertData(ticketCustomer);

                    AppLogger.getInstance().info("网单点击列表右边的收银 orderNo： ", order.getOrderNo());

                    // 查询当前订单状态
                    WebOrderHelper.requestOrderComplete(order.getOrderNo(), 6, this);

                } else {
                    ManagerApp.getInstance().showToastRes(R.string.hys_customer_not_exist);
                    orderFragment.dismissLoading();
                }
            } else {
                if (apiRespondData.isSuccess()) {
                    OrderStateResult result = (OrderStateResult) apiRespondData.getResult();
                    if (result != null) {
                        int state = result.getState();

                        int payType = order.getPayType();
                        Integer deliverType = order.getDeliveryType();

                        switch (requestType) {
                            // After the order is saved, CheckoutResolver result 0 starts checkout
                            // and any other result only reports that the order was already checked
                            // out. The server state is applied in both cases.
                            case 6: {
                                orderFragment.dismissLoading();

                                TakeoutOrderDao.getInstance().saveOrder(order);

                                int checkResult = CheckoutResolver.resolve(apiRespondData.isSuccess(), result);
                                if (checkResult == 0) {
                                    checkout(order.getPayType(), order);
                                } else {
                                    orderFragment.showToast(R.string.takeout_order_have_checkouted);
                                }

                                // View, DAO and bus event are updated in this order in every
                                // branch, so the list and other listeners see the same state as
                                // the row.
                                updateStateView(state, deliverType);

                                TakeoutOrderDao.getInstance().updateState(id, state);

                                postStateEvent(state);

                                // Removes the local hung receipt according to the new state and
                                // delivery type.
                                WebOrderHelper.deleteWebHangReceipt(deliverType, state, order.getOrderNo());

                                break;
                            }
                            // After shipping, the delivery state is synced if needed and the new
                            // state applied. An online-paid order (pay type 2) that was not
                            // downgraded is then offered checkout.
                            case 5:
                                if (WebOrderHelper.needsDeliverySync(order)) {
                                    WebOrderHelper.syncDelivery(order);
                                }

                                updateStateView(state, deliverType);

                                TakeoutOrderDao.getInstance().updateState(id, state);

                                postStateEvent(state);

                                if (payType == 2 && order.getDowngraded() != 1) {
                                    final WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(R.string.takeout_order_checkout_warning, R.string.takeout_order_checkout_warning_desc);
                                    dialogFragment.setNegativeText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_checkout_warning_not));
                                    dialogFragment.setPositiveText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_checkout_warning_yes));
                                    dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                                        @Override
                                        public void onConfirm(Intent intent) {
                                            AppLog.debug("chl", "发货成功，收银单据");

                                            // performClick goes through the same debounce as a
                                            // tap, so the guard is reset first. Without this the
                                            // click made right after the dialog would be dropped.
                                            ClickUtil.resetFastClick();

                                            // Re-enters onClick, which dispatches on
                                            // order.getState() as it is at that moment.
                                            orderItemStateLl.performClick();
                                        }

                                        @Override
                                        public void onCancel() {
                                            AppLog.debug("chl", "发货成功 下次再说");

                                        }

                                        @Override
                                        public void onDismiss() {

                                        }
                                    });

                                    if (orderFragment.isAdded()) {
                                        dialogFragment.show(orderFragment);
                                    }
                                }
                                break;
                            // A successful receive applies the state, then prints the delivery
                            // ticket only when the print-on-receive setting is on.
                            case 4:
                                updateStateView(state, deliverType);

                                TakeoutOrderDao.getInstance().updateState(id, state);

                                postStateEvent(state);

                                AppLogger.getInstance().info("OrderViewHolder PrintReceiveReceipts = " + DeviceSettings.isPrintReceiveReceipts());
                                if (DeviceSettings.isPrintReceiveReceipts()) {
                                    WebOrderHelper.printDeliveryTicket(order, 2, false);
                                }
                                break;
                        }

                    } else {
                        orderFragment.dismissLoading();
                    }
                } else {
                    // A failed reply can still carry a state. If it does, that state is applied
                    // like a success so the row matches the server.
                    orderFragment.dismissLoading();

                    OrderStateResult result = (OrderStateResult) apiRespondData.getResult();
                    // Stays -1 unless a complete request comes back with state 4. In that case
                    // checkout is still resolved, and the result's isDirty value decides whether
                    // the error toast below is shown.
                    int ALREADY_OPERATE = -1;
                    if (result != null) {
                        int state = result.getState();


                        if (requestType == 6 && state == 4) {
                            TakeoutOrderDao.getInstance().saveOrder(order);

                            int isDirty = result.getIsDirty();
                            int checkResult = CheckoutResolver.resolve(apiRespondData.isSuccess(), result);

                            if (checkResult == 0) {
                                checkout(order.getPayType(), order);
                            } else {
                                orderFragment.showToast(R.string.takeout_order_have_checkouted);
                            }
                            ALREADY_OPERATE = isDirty;
                        }

                        updateStateView(state, order.getDeliveryType());

                        TakeoutOrderDao.getInstance().updateState(id, state);

                        postStateEvent(state);

                        WebOrderHelper.deleteWebHangReceipt(order.getDeliveryType(), result.getState(), order.getOrderNo());
                    }

                    // The error toast is skipped only when isDirty was something other than -1.
                    // For example, isDirty 0 shows no toast, and isDirty -1 shows the server
                    // message, or the pay error text when there is none.
                    if (ALREADY_OPERATE == -1) {
                        String allErrorMessage = apiRespondData.getAllErrorMessage();
                        if (StringUtil.isNotEmpty(allErrorMessage)) {
                            orderFragment.showToast(allErrorMessage);
                        } else {
                            orderFragment.showToast(R.string.http_error_pay);
                        }
                    }
                }
            }
        }

        @Override
        public void error(ApiRespondData apiRespondData) {
            // Nothing is applied to the row here, so no order check is needed before the toast.
            String[] messages = apiRespondData.getMessages();
            AppLog.debug("chl", " error message : " + messages);
            if (messages != null && messages.length > 0) {
                ManagerApp.getInstance().showToast(messages[0]);
            }

            orderFragment.dismissLoading();
        }
    }

    /**
     * Marks the order as delivering on this device only: state 101, the uid from the last
     * deliverOrder, logistics type 0, and the platform and key from the logistics order. The whole
     * order is saved, the state redrawn and delivery synced if needed. No bus event is posted.
     */
    public void onDeliverSuccess(TakeoutDeliverOrder deliverOrder) {
        order.setState(101);
        order.setLogisticsOrderUid(deliverUid);
        order.setLogisticsOrderType(0);
        order.setLogisticsPlatform(deliverOrder.getLogisticsPlatform());
        order.setLogisticsPlatformKey(deliverOrder.getLogisticsPlatformKey());

        TakeoutOrderDao.getInstance().updateOrder(order);

        updateStateView(101, order.getDeliveryType());

        if (WebOrderHelper.needsDeliverySync(order)) {
            WebOrderHelper.syncDelivery(order);
        }
    }

    /**
     * Expanding swaps the state block for the collapse block. Collapsing reads the order at this
     * row's position from the adapter, not the bound field, and redraws from it.
     */
    @Override
    public void onExpansionChanged(boolean expand) {
        super.onExpansionChanged(expand);
        if (expand) {
            orderItemStateLl.setVisibility(View.GONE);
            orderItemStateCollapseRl.setVisibility(View.VISIBLE);
        } else {
            // An index outside the list leaves item null, and the null check below then stops the
            // redraw.
            OrderItemWrapper item = null;
            try {
                item = (OrderItemWrapper) adapter.getItems().get(getParentPosition());
            } catch (IndexOutOfBoundsException ignore) {
            }
            if (item == null) {
                //预防出现某类问题而导致程序挂掉
                return;
            }

            orderItemStateLl.setVisibility(View.VISIBLE);
            orderItemStateCollapseRl.setVisibility(View.GONE);
            ProductOrderAndItems itemOrder = item.getOrder();
            updateStateView(itemOrder.getState(), itemOrder.getDeliveryType());
            // Applies the downgrade text for the adapter's order. The call inside updateStateView
            // uses the bound field instead, and the two may differ.
            showDowngradeState(itemOrder);
        }

        // 下划线
        itemDecorationView.postDelayed(
                () -> setDecorationVisible(expand)
                , 20);
    }

    /**
     * Delegates only; it adds nothing to the parent behaviour.
     */
    @Override
    public void setExpanded(boolean expand) {
        super.setExpanded(expand);
    }

    class DeliverDetailCallback implements ApiCallback {
        /**
         * Built inside addLogisticsOrder's success after its order check, so it holds the number
         * of the order being delivered.
         */
        private final String boundOrderNo = order.getOrderNo();

        @Override
        public void success(ApiRespondData apiRespondData) {
            if (!isSameOrder(boundOrderNo)) {
                pendingDeliverOrder = null;
                return;
            }
            boolean success = apiRespondData.isSuccess();
            if (!success) {
                String[] messages = apiRespondData.getMessages();
                AppLog.debug("chl", " error message : " + messages);
                if (messages != null && messages.length > 0) {
                    ManagerApp.getInstance().showToast(messages[0]);
                }

                pendingDeliverOrder = null;
                return;
            }

            TakeoutDeliverOrderDetail orderDetail = (TakeoutDeliverOrderDetail) apiRespondData.getResult();
            // Any status other than -1, together with a held logistics order, counts as a
            // successful delivery.
            if (orderDetail.getStatus() != -1 && pendingDeliverOrder != null) {
                onDeliverSuccess(pendingDeliverOrder);
                pendingDeliverOrder = null;
                return;
            }

            pendingDeliverOrder = null;
            // Otherwise the distribution infos are scanned, and the first one with status 101 or
            // -1 decides the message and ends the scan. For example, [status 0, status 101 with
            // text x] shows x as a toast. With neither status present nothing is shown.
            if (orderDetail.getDistributionInfos() != null && orderDetail.getDistributionInfos().length > 0) {
                LogisticsOrderDistributionInfo[] infos = orderDetail.getDistributionInfos();
                for (LogisticsOrderDistributionInfo distributionInfo : infos) {
                    if (distributionInfo.getCurrentStatus() == 101) {
                        if (StringUtil.isNotEmpty(distributionInfo.getContent())) {
                            ManagerApp.getInstance().showToast(distributionInfo.getContent());
                        } else {
                            ManagerApp.getInstance().showToastRes(R.string.deliver_fail);
                        }
                        break;
                    } else if (distributionInfo.getCurrentStatus() == -1) {
                        if (!TextUtils.isEmpty(distributionInfo.getContent())) {
                            final WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(distributionInfo.getContent());
                            dialogFragment.setSingleButton(true);
                            dialogFragment.show(orderFragment);
                        }
                        break;
                    }
                }
            }
        }

        @Override
        public void error(ApiRespondData apiRespondData) {
            String[] messages = apiRespondData.getMessages();
            AppLog.debug("chl", " error message : " + messages);
            if (messages != null && messages.length > 0) {
                ManagerApp.getInstance().showToast(messages[0]);
            }
        }
    }

    /**
     * False while no order is bound. TextUtils.equals treats two nulls as equal, so a null number
     * matches a bound order whose number is also null.
     */
    final boolean isSameOrder(String orderNo) {
        return order != null && TextUtils.equals(orderNo, order.getOrderNo());
    }

    /**
     * Only an explicit true counts, so null (not yet known) and false both mean not delivered.
     */
    private boolean isDelivered() {
        return Boolean.TRUE.equals(mealCompleted);
    }

    /**
     * The parameter shadows the field, so callers choose which order's downgrade state is drawn.
     */
    private void showDowngradeState(ProductOrderAndItems order) {
        if (order == null) {
            return;
        }

        String deliverFailed = context.getResources().getString(R.string.ele_delivery_downgrading);

        // 饿了么配送降级异常时展示降级文案
        if (ORDER_SOURCE_ELE.equals(order.getOrderSource())) {
            // Only ELE string sources get the error text and error background. Other sources keep
            // the text from updateStateView.
            SdkOrderDeliveryDowngradeHistory latesHistory = order.getDeliveryDowngradeHistory();
            if (isDowngradeError(order.getState(), latesHistory)) {
                orderItemStateTv.setText(deliverFailed);
                orderItemStateLl.setBackgroundColor(ImageOptions.getColor(R.color.takeout_order_item_state_error_bg));
            }
        }
    }

    /**
     * Delivery type 1 takes the self-order wait text, type 2 the in-store pickup text, and every
     * other type the stay-ship text.
     */
    private void setStateText(String stayShip, String staySelfOrderWait, String stayInstoreTake, Integer deliverType) {
         if (deliverType == 1){
            orderItemStateTv.setText(staySelfOrderWait);
        } else if (deliverType == 2){
            orderItemStateTv.setText(stayInstoreTake);
        } else {
            orderItemStateTv.setText(stayShip);
        }
    }

    private class DowngradeDialogCallback implements BaseDialogFragment.DialogCallback {

        /**
         * Holds the holder only weakly. If the holder has been collected, a button press does
         * nothing, not even dismissing the dialog.
         */
        final WeakReference<OrderViewHolder> holderRef;
        final SimpleWarningDialogFragment dialogFragment;
        final int position;

        DowngradeDialogCallback(OrderViewHolder orderViewHolder, SimpleWarningDialogFragment dialogFragment, int position) {
            holderRef = new WeakReference<>(orderViewHolder);
            this.dialogFragment = dialogFragment;
            this.position = position;
        }


        @Override
        public void onCancel() {
            // 取消订单

            final OrderViewHolder holderRef1 = holderRef.get();
            if (holderRef1 == null) {
                return;
            }

            // The negative button sends request type 0, which updateOrderState treats as cancel.
            holderRef1.updateOrderState(position, 0);

            dialogFragment.dismiss();
        }

        @Override
        public void onConfirm(Intent intent) {
            // 自配送

            final OrderViewHolder holderRef1 = holderRef.get();
            if (holderRef1 == null) {
                return;
            }

            // The positive button sends request type 1, which updateOrderState treats as self
            // delivery.
            holderRef1.updateOrderState(position, 1);

            dialogFragment.dismiss();
        }

        @Override
        public void onDismiss() {

        }
    }

    /**
     * Matched against getOrderSource() in bindOrder, showDowngradeState and the meal-button check.
     */
    private static final String ORDER_SOURCE_ELE = "ELEME_WAIMAI";
    private static final String ORDER_SOURCE_MT = "MEITUAN_WAIMAI";
    private static final String ORDER_SOURCE_BD = "BAIDU_WAIMAI";
    private static final String ORDER_SOURCE_BE = "ELEBE_WAIMAI";
    private static final String ORDER_SOURCE_KB = "KOUBEI_WAIMAI";
    private static final String ORDER_SOURCE_DOUYIN = "DOUYIN_WAIMAI";
    private static final String ORDER_SOURCE_JDDJR = "JDDJ_MIAOSONG";
    private static final String ORDER_SOURCE_DOUYIN_HOUR = "DOUYIN_HOUR";
    private static final String ORDER_SOURCE_UBER = "UBER_EATS";
    private static final String ORDER_SOURCE_ZIYING = "ZIYING_PLATFORM";
    private static final String ORDER_SOURCE_FOODPANDA = "FOOD_PANDA";
    private static final String ORDER_SOURCE_GRABFOOD = "GRAB_FOOD";

    /**
     * Cargo type 32 sets the weight to the sum of item quantities times cargoWeightFactor. Any
     * other type sets weight 1. For example, items 2 and 1.5 give 3.5 times the factor.
     */
    private void setCargoAndDeliver(int typeId, String platform) {
        order.setCargoType(typeId);
        if (typeId == 32) {
            BigDecimal weight = BigDecimal.ZERO;
            for (Item item : order.getOrderItems()) {
                weight = weight.add(item.getProductQuantity());
            }
            order.setCargoWeight(weight.multiply(DecimalUtil.cargoWeightFactor));
        } else {
            order.setCargoWeight(BigDecimal.ONE);
        }

        deliverOrder(platform);
    }

    /**
     * The cargo list is copied into an ArrayList for the dialog. The callback is set right after
     * show, before any user input can reach it.
     */
    private void showCargoTypeDialog(DeliverGoodsType deliverGoodsType, final String platform) {
        List<DeliverGoodsType.CargoTypesBean> list = deliverGoodsType.getCargoTypes();
        ArrayList<DeliverGoodsType.CargoTypesBean> deliverGoodsTypes = new ArrayList<>();
        deliverGoodsTypes.addAll(list);

        BaseDialogFragment deliverGoodsTypeFragment = DeliverGoodsTypeFragment.newInstance(deliverGoodsTypes);
        deliverGoodsTypeFragment.show(orderFragment);
        deliverGoodsTypeFragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent intent) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // A missing extra gives type -1, which is passed on to setCargoAndDeliver as is.
                int type = intent.getIntExtra("type_id", -1);
                boolean checkDefault = intent.getBooleanExtra("checkDefault", false);
                // With the default box checked, the chosen type is saved for the two platform
                // names handled here, both in DeviceSettings and in GlobalConfig, so the next
                // deliverByPlatform for that platform skips the dialog.
                if (checkDefault) {
                    if (platform.equals(Productorder.LogisticsPlatform.ShunFeng.name())) {
                        DeviceSettings.saveShunFengCargoType(type);
                        GlobalConfig.shunFengCargoType = type;
                    } else if (platform.equals(Productorder.LogisticsPlatform.ShanSong.name())) {
                        DeviceSettings.saveShanSongCargoType(type);
                        GlobalConfig.shanSongCargoType = type;
                    }
                }
                setCargoAndDeliver(type, platform);
            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * For type 4 or 8, a saved cargo type other than -1 delivers at once. Otherwise cached cargo
     * types open the dialog, and with no cache the constants are queried. For example, type 8 with
     * saved cargo type 3 calls setCargoAndDeliver(3, platform) with no dialog. Any other type
     * returns without doing anything.
     */
    private void deliverByPlatform(final int deliveryTypeId) {
        String platform;
        if (deliveryTypeId == 4) {
            platform = Productorder.LogisticsPlatform.ShunFeng.name();
            if (GlobalConfig.shunFengCargoType != -1) {
                setCargoAndDeliver(GlobalConfig.shunFengCargoType, platform);
                return;
            } else if (GlobalConfig.shunFengDeliverType != null && ListUtil.isNotEmpty(GlobalConfig.shunFengDeliverType.getCargoTypes())) {
                showCargoTypeDialog(GlobalConfig.shunFengDeliverType, platform);
                return;
            }
        } else if (deliveryTypeId == 8) {
            platform = Productorder.LogisticsPlatform.ShanSong.name();
            if (GlobalConfig.shanSongCargoType != -1) {
                setCargoAndDeliver(GlobalConfig.shanSongCargoType, platform);
                return;
            } else if (GlobalConfig.shanSongDeliverType != null && ListUtil.isNotEmpty(GlobalConfig.shanSongDeliverType.getCargoTypes())) {
                showCargoTypeDialog(GlobalConfig.shanSongDeliverType, platform);
                return;
            }
        } else {
            return;
        }
        final String platformName = platform;

        // The reply is cached in GlobalConfig by type, so later calls reach the dialog without
        // this query.
        WebOrderHelper.queryPlatformConstants(platform, 104, new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                if (apiRespondData.isSuccess()) {
                    DeliverGoodsType deliverGoodsType = (DeliverGoodsType) apiRespondData.getResult();
                    // A null reply or an empty cargo list shows the cannot-get-message toast and
                    // no dialog.
                    if (deliverGoodsType != null && !ListUtil.isEmpty(deliverGoodsType.getCargoTypes())) {
                        if (4 == deliveryTypeId) {
                            GlobalConfig.shunFengDeliverType = deliverGoodsType;
                            showCargoTypeDialog(deliverGoodsType, platformName);
                        } else if (8 == deliveryTypeId) {
                            GlobalConfig.shanSongDeliverType = deliverGoodsType;
                            showCargoTypeDialog(deliverGoodsType, platformName);
                        }
                    } else {
                        orderFragment.showToast(R.string.can_not_get_message);
                    }
                } else {
                    String[] messages = apiRespondData.getMessages();
                    AppLog.debug("chl", " error message : " + messages);
                    if (messages != null && messages.length > 0) {
                        ManagerApp.getInstance().showToast(messages[0]);
                    }
                }
            }

            @Override
            public void error(ApiRespondData apiRespondData) {
                ManagerApp.getInstance().showToast(ImageOptions.getString(R.string.net_error_warning));
            }
        });
    }

    /**
     * Types 2, 5 and 11 each map to a LogisticsPlatform name. With packaging enabled the user
     * enters a package count and weight. Without it the total quantity is used with zero weight
     * and no platform packaging.
     */
    private void deliverWithPackage(BigDecimal deliverQuantity, int deliverType) {
        String platform = null;

        if (deliverType == 2) {
            platform = Productorder.LogisticsPlatform.FengNiao.name();
        } else if (deliverType == 5) {
            platform = Productorder.LogisticsPlatform.FengNiaoPaoTui.name();
        } else if (deliverType == 11) {
            platform = Productorder.LogisticsPlatform.FengNiaoKa.name();
        }

        if (GlobalConfig.deliverPackageEnabled) {
            final PopDeliverPackageFragment fragment = PopDeliverPackageFragment.Companion.newInstance();
            final String finalPlatform = platform;

            // The dialog starts with the order's total quantity and the delivery type's platform
            // label.
            fragment.setTotalQuantity(deliverQuantity);
            fragment.setPlatformName(WebOrderHelper.getDeliveryPlatformName(deliverType));

            fragment.setListener(new PopDeliverPackageFragment.PackageConfirmListener() {

                final String capturedPlatform = finalPlatform;

                @Override
                public void onConfirm(BigDecimal number, @Nullable BigDecimal weight, boolean needPlatformPackage) {
                    // Counts at or below cargoNumThreshold are ignored with no message, and the
                    // dialog's confirm does nothing in that case. The debounce runs only once the
                    // count passes.
                    if (number.compareTo(DecimalUtil.cargoNumThreshold) > 0) {
                        if (ClickUtil.isFastClick()) {
                            return;
                        }

                        AppLog.debugAll("打包信息：数量=", number, "，重量=", weight, "，平台打包=", needPlatformPackage);

                        // The weight may be null. The values are written onto the order just
                        // before deliverOrder sends it.
                        order.setCargoNum(number);
                        order.setCargoWeight(weight);
                        order.setIsNeedPackage(needPlatformPackage ? 1 : 0);

                        deliverOrder(capturedPlatform);
                    }
                }
            });
            ((BaseActivity) orderFragment.getActivity()).showFragment(fragment);
        } else {
            // With packaging off, the cargo count is the order's total quantity, the weight zero
            // and the package flag 0.
            order.setCargoNum(deliverQuantity);
            order.setCargoWeight(BigDecimal.ZERO);
            order.setIsNeedPackage(0);
            deliverOrder(platform);
        }
    }
}
