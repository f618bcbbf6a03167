package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.leapad.valririo.checkout.discount.DiscountResult;
import cn.leapad.valririo.checkout.vo.DiscountContext;
import cn.leapad.valririo.checkout.vo.RoundingType;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.view.CheckoutPopupWindow;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkManualBalanceWipeMode;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;

import callback.OperationCallback;
import app.config.AppState;
import app.takeout.WebOrderHelper;
import app.checkout.surcharge.TicketUtil;
import discount.DiscountRounding;
import resources.ImageOptions;

import java.math.BigDecimal;
import java.util.List;

public class PayFragment extends BaseFragment {

    @BindView(R.id.number_tv)                   TextView numberTv;

    protected String localOrderNo;
    private BigDecimal discountTotal;
    private boolean amountChanged2;
    private BigDecimal remainAmount;

    protected SdkTicketDeliveryType deliveryType;
    private List<SdkRestaurantTable> tables;
    CheckoutPopupWindow loadingPopup;
    String cardAuthCode;
    private String exPointText;
    protected TicketUtil orderListener;
    private boolean isManualWipe;
    boolean payFlag;

    protected boolean couponsCleared;

    BigDecimal cashAmount3;
    BigDecimal cardAmount2;

    /**
     * Dismisses any other popup first, then reuses the single loading window and only swaps its
     * message text.
     */
    private void showLoadingPopup(String text, View parent) {
        dismissPopup();
        if (loadingPopup == null) {
            View view = View.inflate(getActivity(), R.layout.pop_loading, null);
            TextView textTv = (TextView) view.findViewById(R.id.load_str);
            textTv.setText(text);
            // -1 is MATCH_PARENT, so the loading overlay covers the whole window.
            loadingPopup = new CheckoutPopupWindow(view, -1, -1);
        } else {
            View v = loadingPopup.getContentView();
            // A View can have only one parent, so the reused content is detached from its previous
            // container before the window is shown again.
            ViewParent viewParent = v.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeAllViews();
            }
            TextView textTv = (TextView) v.findViewById(R.id.load_str);
            textTv.setText(text);
        }

        // Gives the window a non-null background, which PopupWindow uses for outside-touch and
        // back-key handling.
        loadingPopup.setBackgroundDrawable(new ColorDrawable());
        loadingPopup.showAtLocation(parent, Gravity.TOP, 0, 0);
    }

    /**
     * Cash payments, or any payment when no orderListener is set, first fetch an auth code in the
     * background and finish in completePayment. Every other payment goes straight to
     * submitPayRequest with an empty auth code.
     */
    private void submitPayment(final boolean isCash, final List<SdkTicketPayment> paymentList, final OperationCallback operationCallback) {
        if (isCash || orderListener == null) {
            WebOrderHelper.fetchInBackground(numberTv.getText().toString(),
                    cardAuthCode,
                    exPointText,
                    ListUtil.toIdList(tables),
                    authCode -> completePayment(isCash, paymentList, operationCallback, authCode));
        } else {
            submitPayRequest(isCash, paymentList, "", operationCallback);
        }
    }

    /**
     * Builds the rounding menu anchored under the given view. It returns with a toast when
     * cardAmount2 is zero.
     */
    private void showWipeZeroMenu(final View view) {
        if (cardAmount2.compareTo(BigDecimal.ZERO) == 0) {
            showToast(R.string.fix_price_product_cant_discount_price);
            return;
        }

        DiscountResult discountResult = AppState.sellingManager.sellingData.discountResult;
        DiscountContext ctx = discountResult.getDiscountContext();
        // The automatic option is hidden unless automatic wiping applies to this sale
        boolean hideAuto = !AppState.canWipeBalance()
                || !DiscountRounding.instance.supportsWipe(ctx)
                || AppState.roundingType == RoundingType.NONE
                || isManualWipe;

        // With the automatic row hidden and no manual mode configured, the menu would have nothing
        // to offer, so it is not opened.
        if (hideAuto && (AppState.userOption == null
                || AppState.userOption.getManualBalanceWipeMode() == null)) {
            showToast(R.string.wipe_zero_error);
            return;
        }

        // Without userOption, a default mode object is used. Each flag counts as on only when it
        // equals 1.
        SdkManualBalanceWipeMode mode = null;
        if (AppState.userOption != null) {
            String modeStr = AppState.userOption.getManualBalanceWipeMode();
            mode = JsonUtil.gson().fromJson(modeStr, SdkManualBalanceWipeMode.class);
        } else {
            mode = new SdkManualBalanceWipeMode();
        }

        boolean manualWipe = mode.getManualWipe() == 1;
        boolean wipeZeroFen = mode.getBalanceWipeZeroFen() == 1;
        boolean wipeZeroJiao = mode.getBalanceWipeZeroJiao() == 1;
        boolean wipeZeroYuan = mode.getBalanceWipeZeroYuan() == 1;

        // A fixed-step row shows if manual wiping is on or its own flag is set. For example,
        // manualWipe 0 with fen 1 shows only the fen row, plus automatic if it is allowed.
        boolean hideFen = !manualWipe && !wipeZeroFen;
        boolean hideJiao = !manualWipe && !wipeZeroJiao;
        boolean hideYuan = !manualWipe && !wipeZeroYuan;

        final CheckoutPopupWindow pop = new CheckoutPopupWindow();
        View pView = LayoutInflater.from(getContext()).inflate(R.layout.checkout_pop_wipe_zero, null);

        LinearLayout cancelLL = (LinearLayout) pView.findViewById(R.id.cancel_ll);
        LinearLayout autoLl = (LinearLayout) pView.findViewById(R.id.auto_ll);
        TextView autoTv = (TextView) pView.findViewById(R.id.auto_tv);
        LinearLayout fenLl = (LinearLayout) pView.findViewById(R.id.fen_ll);
        TextView fenTv = (TextView) pView.findViewById(R.id.fen_tv);
        LinearLayout jiaoLl = (LinearLayout) pView.findViewById(R.id.jiao_ll);
        TextView jiaoTv = (TextView) pView.findViewById(R.id.jiao_tv);
        LinearLayout yuanLl = (LinearLayout) pView.findViewById(R.id.yuan_ll);
        TextView yuanTv = (TextView) pView.findViewById(R.id.yuan_tv);
        pView.findViewById(R.id.cancel_dv);
        View autoDv = pView.findViewById(R.id.auto_dv);
        View fenDv = pView.findViewById(R.id.fen_dv);
        View jiaoDv = pView.findViewById(R.id.jiao_dv);

        // Each hidden row also hides the divider below it. The yuan row is last and has no
        // divider.
        if (hideAuto) {
            autoLl.setVisibility(View.GONE);
            autoDv.setVisibility(View.GONE);
        }
        if (hideFen) {
            fenLl.setVisibility(View.GONE);
            fenDv.setVisibility(View.GONE);
        }
        if (hideJiao) {
            jiaoLl.setVisibility(View.GONE);
            jiaoDv.setVisibility(View.GONE);
        }
        if (hideYuan) {
            yuanLl.setVisibility(View.GONE);
        }

        // Each row previews the amount its rounding would produce. The automatic row uses the
        // resolved default rounding.
        DiscountRounding discountRounding = DiscountRounding.instance;
        autoTv.setText(discountRounding.format(discountRounding.compute(ctx, discountResult,
                AppState.resolveRounding(AppState.defaultRounding))));
        fenTv.setText(discountRounding.format(discountRounding.compute(ctx, discountResult, RoundingType.WIPE_ZERO_FEN)));
        jiaoTv.setText(discountRounding.format(discountRounding.compute(ctx, discountResult, RoundingType.WIPE_ZERO_JIAO)));
        yuanTv.setText(discountRounding.format(discountRounding.compute(ctx, discountResult, RoundingType.WIPE_ZERO_YUAN)));

        cancelLL.setOnClickListener(v -> onRoundingNoneClicked(pop, v));
        autoLl.setOnClickListener(v -> onRoundingDefaultClicked(pop, v));
        fenLl.setOnClickListener(v -> onRoundingWipeFenClicked(pop, v));
        jiaoLl.setOnClickListener(v -> onRoundingWipeJiaoClicked(pop, v));
        yuanLl.setOnClickListener(v -> onRoundingWipeYuanClicked(pop, v));

        pop.setContentView(pView);
        pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new ColorDrawable(ImageOptions.getColor(android.R.color.transparent)));
        // Lets a tap outside the menu dismiss it. The menu drops 4dp below the anchor.
        pop.setOutsideTouchable(true);
        pop.setElevation(10);
        pop.showAsDropDown(view, 0, ImageOptions.dp(4));
    }

}
