package app.checkout.surcharge;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.config.AppState;
import app.db.ComboGroupRepository;
import app.db.TablePromotionCoupon;
import cn.leapad.valririo.checkout.discount.DiscountResult;
import cn.leapad.valririo.checkout.vo.BasketItem;
import cn.leapad.valririo.checkout.vo.CalculateType;
import cn.leapad.valririo.checkout.vo.DiscountComposite;
import cn.leapad.valririo.checkout.vo.DiscountContext;
import cn.leapad.valririo.checkout.vo.DiscountType;
import cn.leapad.valririo.checkout.vo.NormalBasketItem;
import cn.leapad.valririo.checkout.vo.SubjectType;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import payment.DiscountRounding;

/**
 * Prices a list of sale lines: each line's discounts (manual gift, member price, manual discount
 * rate, promotion combos) as basket items, the totals, tax, service fee and the member's points.
 * The till's sale also takes its checkout's whole-sale discount, new total or free order, its tip, its pay
 * method's surcharge (the additional fee "surcharge") and its
 * rounding (wipe zero, AppState.roundingType).
 * The mode tells whose lines they are: 1 the till's sale, 2 a restaurant's or online hung order,
 * 3 a web order, whose lines keep the amounts the platform priced them at.
 */
public class DiscountCalculator {

    private static final BigDecimal HUNDRED = new BigDecimal(100);

    private final int mode;

    private DiscountCalculator(int mode) {
        this.mode = mode;
    }

    public static DiscountCalculator getInstance(int mode) {
        return new DiscountCalculator(mode);
    }

    /**
     * A sale line as a basket item (product, quantity, unit price with its attributes' price, tax
     * rate); null for a line without a product.
     */
    public static BasketItem toBasketItem(Product product, SdkCustomer customer) {
        if (product == null || product.getSdkProduct() == null) {
            return null;
        }
        SdkProduct sdkProduct = product.getSdkProduct();
        NormalBasketItem item = new NormalBasketItem();
        item.setProductUid(sdkProduct.getUid());
        item.setName(sdkProduct.getName());
        item.setQuantity(product.getQty() == null ? BigDecimal.ZERO : product.getQty());
        BigDecimal price = sdkProduct.getSellPrice() == null ? BigDecimal.ZERO : sdkProduct.getSellPrice();
        if (product.getTagsAmount() != null) {
            price = price.add(product.getTagsAmount());
        }
        item.setOriginalPrice(price);
        item.setTaxRate(sdkProduct.getTaxFeeRate() != null ? sdkProduct.getTaxFeeRate() : AppState.storeConfig.taxFeeRate);
        if (product.getBatchAddUid() != null) {
            item.setBatchUid(product.getBatchAddUid());
        }
        return item;
    }

    /**
     * The discounted basket for the lines, one basket item per line in the lines' order. The flag
     * (every caller passes false) asks for no other handling.
     */
    public DiscountResult calculate(List<Product> products, SdkCustomer customer, boolean flag) {
        List<BasketItem> items = new ArrayList<>(products.size());
        Map<String, List<NormalBasketItem>> combos = new LinkedHashMap<>();
        for (Product product : products) {
            NormalBasketItem item = (NormalBasketItem) toBasketItem(product, customer);
            if (item == null) {
                item = new NormalBasketItem();
                item.setQuantity(BigDecimal.ZERO);
            } else if (mode == 3) {
                // A web order's line costs what the order says.
                BigDecimal amount = product.getAmount() == null ? BigDecimal.ZERO : product.getAmount();
                item.setOriginalPrice(item.getQuantity().signum() == 0 ? amount
                        : amount.divide(item.getQuantity(), 4, RoundingMode.HALF_UP));
            } else if (Boolean.TRUE.equals(product.getManualGift())) {
                addComposite(item, DiscountType.ITEM_MANUAL_GIFT, CalculateType.Money, item.getTotalMoney(null, null, null), BigDecimal.ZERO, 0);
            } else {
                BigDecimal customerPrice = AppState.getCustomerPrice(customer, product.getSdkProduct());
                BigDecimal sellPrice = product.getSdkProduct().getSellPrice();
                if (customer != null && sellPrice != null && customerPrice.compareTo(sellPrice) < 0) {
                    addComposite(item, DiscountType.CUSTOMER_DISCOUNT, CalculateType.Price,
                            sellPrice.subtract(customerPrice).multiply(item.getQuantity()), null, 0);
                }
                BigDecimal rate = product.getManualDiscount();
                if (rate != null && rate.compareTo(HUNDRED) < 0) {
                    BigDecimal money = item.getTotalMoney(null, null, null);
                    addComposite(item, DiscountType.ITEM_MANUAL_DISCOUNT, CalculateType.Rate,
                            money.subtract(money.multiply(rate).divide(HUNDRED, 2, RoundingMode.HALF_UP)), rate, 0);
                } else if (product.getGroupUid() > 0) {
                    String key = product.getGroupUid() + "/" + product.getGroupBatchUId();
                    List<NormalBasketItem> combo = combos.get(key);
                    if (combo == null) {
                        combos.put(key, combo = new ArrayList<>());
                    }
                    combo.add(item);
                }
            }
            items.add(item);
        }
        for (Map.Entry<String, List<NormalBasketItem>> combo : combos.entrySet()) {
            applyCombo(Long.parseLong(combo.getKey().substring(0, combo.getKey().indexOf('/'))), combo.getValue());
        }
        BigDecimal couponMoney = BigDecimal.ZERO;
        if (mode == 1) {
            applyEntireDiscount(items, AppState.sellingManager.sellingData);
            couponMoney = applyCoupons(items, AppState.sellingManager.sellingData);
        }

        BigDecimal total = BigDecimal.ZERO;
        BigDecimal tax = BigDecimal.ZERO;
        BigDecimal serviceFee = BigDecimal.ZERO;
        BigDecimal points = BigDecimal.ZERO;
        boolean customerEarns = customer != null
                && (customer.getSdkCustomerCategory() == null || customer.getSdkCustomerCategory().getIsPoint() == 1);
        for (int i = 0; i < items.size(); i++) {
            NormalBasketItem item = (NormalBasketItem) items.get(i);
            BigDecimal money = item.getTotalMoney(null, null, null).setScale(2, RoundingMode.HALF_UP);
            item.setSellMoneyAfterDiscount(money);
            item.setSellPriceAfterDiscount(item.getQuantity().signum() == 0 ? money
                    : money.divide(item.getQuantity(), 2, RoundingMode.HALF_UP));
            total = total.add(money);
            tax = tax.add(item.getTotalTaxMoney(null, null, null));
            Product product = products.get(i);
            if (product.getServiceFee() != null) {
                serviceFee = serviceFee.add(product.getServiceFee());
            }
            if (customerEarns && product.getSdkProduct() != null && Integer.valueOf(1).equals(product.getSdkProduct().getIsPoint())) {
                points = points.add(money);
            }
        }

        DiscountResult result = new DiscountResult();
        result.setDiscountBasketItems(items);
        DiscountContext context = new DiscountContext();
        if (mode == 1) {
            // The till's sale is paid with the payments its checkout chose, and takes the tip given there.
            context.setPaymethods(AppState.sellingManager.sellingData.payMethods);
            result.setTipFee(AppState.sellingManager.sellingData.tipFee);
            // the surcharge (percent of the lines' money) of the pay method the checkout chose
            BigDecimal surcharge = AppState.sellingManager.sellingData.surcharge;
            if (surcharge != null && surcharge.signum() != 0) {
                result.setAdditionalFee("surcharge", total.multiply(surcharge).divide(HUNDRED, 2, RoundingMode.HALF_UP));
            }
        }
        result.setDiscountContext(context);
        result.setUsedCouponDiscountMoney(couponMoney);
        result.setTotalAmountWithoutPassDiscount(total);
        if (mode == 1 && AppState.roundingType != null) {
            // the checkout's wipe zero: what its rounding drops from the amount due
            result.setRounding(total.subtract(DiscountRounding.INSTANCE.compute(context, result, AppState.roundingType)));
        }
        result.setTaxFee(tax);
        result.setServiceFee(serviceFee);
        result.setCustomerRewardPoint(points.setScale(0, RoundingMode.DOWN));
        return result;
    }

    /**
     * One combo of a promotion combo group: its lines together cost the group's combo price once
     * for each full combo (the smallest line quantity); the difference is shared among the lines by
     * their full combos' money, the last line taking what rounding leaves. A group that is not stored, has no
     * combo price, or whose promotion is switched off leaves the lines as they are, and so does a
     * combo price above the full combos' money.
     */
    private static void applyCombo(long groupUid, List<NormalBasketItem> lines) {
        List<SdkPromotionComboGroup> groups = ComboGroupRepository.getInstance().queryGroups("uid=?", new String[]{String.valueOf(groupUid)});
        if (groups.isEmpty() || groups.get(0).getComboPrice() == null
                || (groups.get(0).getSdkPromotionRule() != null && groups.get(0).getSdkPromotionRule().getEnable() == 0)) {
            return;
        }
        SdkPromotionComboGroup group = groups.get(0);
        BigDecimal combos = null;
        BigDecimal money = BigDecimal.ZERO;
        for (NormalBasketItem line : lines) {
            combos = combos == null || line.getQuantity().compareTo(combos) < 0 ? line.getQuantity() : combos;
        }
        for (NormalBasketItem line : lines) {
            money = money.add(comboMoney(line, combos));
        }
        BigDecimal discount = money.subtract(group.getComboPrice().multiply(combos));
        if (discount.signum() <= 0 || money.signum() == 0) {
            return;
        }
        long ruleUid = ComboGroupRepository.getInstance().findPromotionUid(groupUid);
        BigDecimal left = discount;
        for (int i = 0; i < lines.size(); i++) {
            NormalBasketItem line = lines.get(i);
            BigDecimal share = i == lines.size() - 1 ? left
                    : discount.multiply(comboMoney(line, combos)).divide(money, 2, RoundingMode.HALF_UP);
            left = left.subtract(share);
            addComposite(line, DiscountType.PROMOTION_COMBO, CalculateType.Money, share, null, ruleUid);
        }
    }

    /**
     * The till's sale as a whole, as its checkout set it: free (nothing to pay), a new total (manualGift) or a
     * whole-sale discount rate (discount, 100 = none). The difference from the lines' money is shared among the
     * lines by their money, the last line taking what rounding leaves.
     */
    private static void applyEntireDiscount(List<BasketItem> items, SellingData sale) {
        BigDecimal money = BigDecimal.ZERO;
        for (BasketItem item : items) {
            money = money.add(((NormalBasketItem) item).getTotalMoney(null, null, null));
        }
        BigDecimal target;
        if (sale.freeOrder) {
            target = BigDecimal.ZERO;
        } else if (sale.manualGift != null) {
            target = sale.manualGift;
        } else if (sale.discount != null && sale.discount.compareTo(HUNDRED) != 0) {
            target = money.multiply(sale.discount).divide(HUNDRED, 2, RoundingMode.HALF_UP);
        } else {
            return;
        }
        BigDecimal discount = money.subtract(target);
        if (discount.signum() == 0 || money.signum() == 0) {
            return;
        }
        BigDecimal rate = target.multiply(HUNDRED).divide(money, 2, RoundingMode.HALF_UP);
        BigDecimal left = discount;
        for (int i = 0; i < items.size(); i++) {
            NormalBasketItem line = (NormalBasketItem) items.get(i);
            BigDecimal share = i == items.size() - 1 ? left
                    : discount.multiply(line.getTotalMoney(null, null, null)).divide(money, 2, RoundingMode.HALF_UP);
            left = left.subtract(share);
            addComposite(line, DiscountType.ENTIRE_DISCOUNT, CalculateType.Money, share, rate, 0);
        }
    }

    /**
     * The member's coupons picked for the till's sale (promotionCoupons): each takes its store coupon's cash value
     * (couponIncomeValue, at most what is left to pay) off the lines, shared by their money, the last line taking
     * what rounding leaves. The coupons that took money off are the sale's used coupons; the money taken is returned.
     */
    private static BigDecimal applyCoupons(List<BasketItem> items, SellingData sale) {
        sale.usedCoupons.clear();
        BigDecimal taken = BigDecimal.ZERO;
        if (sale.promotionCoupons == null) {
            return taken;
        }
        for (CustomerPromotionCoupon coupon : sale.promotionCoupons) {
            SdkPromotionCoupon promotionCoupon = TablePromotionCoupon.getInstance().getByUid(coupon.getPromotionCouponUid());
            BigDecimal money = BigDecimal.ZERO;
            for (BasketItem item : items) {
                money = money.add(((NormalBasketItem) item).getTotalMoney(null, null, null));
            }
            if (promotionCoupon == null || promotionCoupon.getCouponIncomeValue() == null || money.signum() <= 0) {
                continue;
            }
            BigDecimal discount = promotionCoupon.getCouponIncomeValue().min(money);
            BigDecimal left = discount;
            for (int i = 0; i < items.size(); i++) {
                NormalBasketItem line = (NormalBasketItem) items.get(i);
                BigDecimal share = i == items.size() - 1 ? left
                        : discount.multiply(line.getTotalMoney(null, null, null)).divide(money, 2, RoundingMode.HALF_UP);
                left = left.subtract(share);
                addComposite(line, DiscountType.PROMOTION_COUPON, CalculateType.Money, share, null, 0)
                        .setPromotionCouponUid(coupon.getPromotionCouponUid());
            }
            sale.usedCoupons.add(coupon);
            taken = taken.add(discount);
        }
        return taken;
    }

    private static BigDecimal comboMoney(NormalBasketItem line, BigDecimal combos) {
        return line.getQuantity().signum() == 0 ? BigDecimal.ZERO
                : line.getTotalMoney(null, null, null).multiply(combos).divide(line.getQuantity(), 2, RoundingMode.HALF_UP);
    }

    private static DiscountComposite addComposite(NormalBasketItem item, DiscountType type, CalculateType calculateType,
                                     BigDecimal money, BigDecimal rate, long ruleUid) {
        DiscountComposite composite = new DiscountComposite();
        composite.setDiscountType(type);
        composite.setSubjectType(SubjectType.Sell);
        composite.setCalculateType(calculateType);
        composite.setPromotionRuleUid(ruleUid);
        composite.setQuantity(item.getQuantity());
        composite.setDiscount(rate);
        composite.setDiscountMoney(money);
        composite.setDiscountPrice(item.getQuantity().signum() == 0 ? money
                : money.divide(item.getQuantity(), 2, RoundingMode.HALF_UP));
        composite.setBasketItem(item);
        item.addDiscountComposite(composite);
        return composite;
    }
}
