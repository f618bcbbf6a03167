package app.checkout.surcharge;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import app.config.AppState;
import cn.leapad.valririo.checkout.discount.DiscountResult;
import cn.leapad.valririo.checkout.domain.PromotionRule;
import cn.leapad.valririo.checkout.vo.BasketItem;
import cn.leapad.valririo.checkout.vo.CalculateType;
import cn.leapad.valririo.checkout.vo.DiscountComposite;
import cn.leapad.valririo.checkout.vo.DiscountCompositeGroup;
import cn.leapad.valririo.checkout.vo.DiscountContext;
import cn.leapad.valririo.checkout.vo.DiscountMode;
import cn.leapad.valririo.checkout.vo.DiscountModel;
import cn.leapad.valririo.checkout.vo.DiscountModelType;
import cn.leapad.valririo.checkout.vo.DiscountType;
import cn.leapad.valririo.checkout.vo.NormalBasketItem;
import cn.leapad.valririo.checkout.vo.Paymethod;
import cn.leapad.valririo.checkout.vo.SubjectType;
import cn.valririo.www.vo.SdkCustomerPayMethod;

/**
 * The surcharge (or discount) one payment of the sale brings by its pay method's surcharge rule
 * (PaymentSurchargeCalculator.calculatePaymentSurcharges runs one per payment). The payment's share
 * of the amount times the method's surcharge rate (percent; positive adds, negative takes off) is
 * what the payment changes: kept as a discount (a surcharge counts negative) under the method's code
 * in SellingData.paymentDiscountResult, and shared over the sale's lines by their money as
 * payment-discount composites.
 */
public class PaymentDiscountTask {

    private static final BigDecimal HUNDRED = new BigDecimal(100);

    private final Paymethod paymethod;
    private final SdkCustomerPayMethod payMethod;
    private final BigDecimal amount;
    private final BigDecimal payTotal;
    private final List<DiscountComposite> composites;

    /**
     * @param amount     what the payments are shared over (the payments' total, or the sale's amount)
     * @param payTotal   the payments' total
     * @param composites where the task adds the composites it makes
     */
    public PaymentDiscountTask(Paymethod paymethod, SdkCustomerPayMethod payMethod, BigDecimal amount,
                               BigDecimal payTotal, List<DiscountComposite> composites) {
        this.paymethod = paymethod;
        this.payMethod = payMethod;
        this.amount = amount;
        this.payTotal = payTotal;
        this.composites = composites;
    }

    public void execute(DiscountContext context, DiscountResult result) {
        BigDecimal rate = payMethod.getSurcharge();
        if (rate == null || rate.signum() == 0 || amount == null || payTotal == null || payTotal.signum() == 0
                || paymethod.getAmount() == null) {
            return;
        }
        BigDecimal base = amount.multiply(paymethod.getAmount()).divide(payTotal, 2, RoundingMode.HALF_UP);
        BigDecimal discount = base.multiply(rate).divide(HUNDRED, 2, RoundingMode.HALF_UP).negate();
        AppState.sellingManager.sellingData.paymentDiscountResult.put((long) paymethod.getCode(), discount);

        List<NormalBasketItem> items = new ArrayList<>();
        BigDecimal money = BigDecimal.ZERO;
        if (result.getDiscountBasketItems() != null) {
            for (BasketItem item : result.getDiscountBasketItems()) {
                if (item instanceof NormalBasketItem) {
                    NormalBasketItem line = (NormalBasketItem) item;
                    items.add(line);
                    money = money.add(line.getTotalMoney(null, null, null));
                }
            }
        }
        if (items.isEmpty() || money.signum() == 0) {
            return;
        }
        DiscountModel model = new DiscountModel(DiscountModelType.PAYMENT_DISCOUNT);
        PromotionRule rule = new PromotionRule();
        rule.setUid(payMethod.getSurchargePromotionRuleUid());
        rule.setUserId(payMethod.getSurchargePromotionRuleUserId());
        rule.setName(payMethod.getSurchargePromotionRule() == null ? null : payMethod.getSurchargePromotionRule().getName());
        model.getPromotionRuleConfiguration().setPromotionRule(rule);
        DiscountCompositeGroup group = new DiscountCompositeGroup(model);
        BigDecimal left = discount;
        for (int i = 0; i < items.size(); i++) {
            NormalBasketItem line = items.get(i);
            BigDecimal share = i == items.size() - 1 ? left
                    : discount.multiply(line.getTotalMoney(null, null, null)).divide(money, 2, RoundingMode.HALF_UP);
            left = left.subtract(share);
            DiscountComposite composite = new DiscountComposite(group, line);
            composite.setDiscountType(DiscountType.ENTIRE_DISCOUNT);
            composite.setSubjectType(SubjectType.Sell);
            composite.setCalculateType(CalculateType.Money);
            composite.setDiscountMode(DiscountMode.No_Enjoy_Promotion);
            composite.setQuantity(line.getQuantity());
            composite.setDiscount(rate);
            composite.setDiscountMoney(share);
            composite.setDiscountPrice(line.getQuantity() == null || line.getQuantity().signum() == 0 ? share
                    : share.divide(line.getQuantity(), 2, RoundingMode.HALF_UP));
            composites.add(composite);
        }
    }
}
