package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

/**
 * Stand-in for the cloud's member (customer) calls of the till, over the seed's "customers": find by
 * card number or phone, by the dynamic code of the member's app, by uid; add a member (card number and
 * phone unique); what is attached to a member (pets, shopping cards, pass products, coupons); debt
 * repayment; stored-value recharge (validate, then recharge or pay back; kept in "recharges"; by a rule of
 * "chargeRules" the amount or the gift may go to a new shopping card of the member instead); the member's shopping cards;
 * promotion use times; the store's shopping cards ("prepaidCards": found by number, bound to a member
 * with the card's password, once). Also the verification of codes ("verificationCodes": each used once) and the
 * use of a member's coupon by its code (taken off the member's "customerCoupons"). A member's subsidies left
 * (querySubsidyAmountStatistics).
 */
final class Members {
    private Members() {
    }

    static void register(CloudServer server) {
        server.on("pos/v1/customer/queryCustomerPage", request -> {
            String number = CloudServer.text(request, "number");
            JsonArray found = new JsonArray();
            for (JsonElement e : server.table("customers")) {
                JsonObject c = e.getAsJsonObject();
                if (!number.isEmpty() && (number.equals(CloudServer.text(c, "number")) || number.equals(CloudServer.text(c, "tel")))) {
                    found.add(c);
                }
            }
            JsonObject page = new JsonObject();
            page.add("sdkCustomers", found);
            page.addProperty("totalSize", found.size());
            return page;
        });
        server.on("pos/v1/customer/queryByDynamicCode", request -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : server.table("customers")) {
                if (CloudServer.text(e.getAsJsonObject(), "dynamicCode").equals(CloudServer.text(request, "dynamicCode"))) {
                    found.add(e);
                }
            }
            JsonObject page = new JsonObject();
            page.add("sdkCustomers", found);
            page.addProperty("totalSize", found.size());
            return page;
        });
        server.on("pos/v1/customer/queryByUid", request -> find(server, CloudServer.text(request, "customerUid")));
        server.on("pos/v1/customer/add", request -> {
            String tel = CloudServer.text(request, "tel");
            String number = CloudServer.text(request, "number");
            long uid = 1;
            for (JsonElement e : server.table("customers")) {
                JsonObject c = e.getAsJsonObject();
                if (number.equals(CloudServer.text(c, "number")) || tel.equals(CloudServer.text(c, "tel"))) {
                    throw new CloudServer.Refusal(2001, "会员卡号或手机号已存在");
                }
                uid = Math.max(uid, c.get("uid").getAsLong() + 1);
            }
            JsonObject customer = new JsonObject();
            customer.addProperty("uid", uid);
            customer.addProperty("name", CloudServer.text(request, "name"));
            customer.addProperty("tel", tel);
            customer.addProperty("number", number);
            customer.addProperty("birthday", CloudServer.text(request, "birthday"));
            customer.addProperty("money", 0);
            customer.addProperty("point", 0);
            customer.addProperty("discount", 100);
            customer.addProperty("enable", 1);
            server.table("customers").add(customer);
            return customer;
        });
        server.on("pos/v1/customer/queryCustomerAttachedInfo", request -> {
            JsonObject customer = find(server, CloudServer.text(request, "customerUid"));
            JsonObject info = new JsonObject();
            info.add("customerPets", list(customer, "customerPets"));
            info.add("passProducts", list(customer, "passProducts"));
            info.add("sdkShoppingCards", list(customer, "shoppingCards"));
            info.add("customerCoupons", list(customer, "customerCoupons"));
            info.add("privilegeCards", list(customer, "privilegeCards"));
            // the shopping cards travel as JSON text
            info.addProperty("prepaidCards", list(customer, "prepaidCards").toString());
            return info;
        });
        // a member's subsidy rules ("subsidies": each with the amount granted) less what the member's uploaded
        // tickets took of each ("subsidyAmoutList"): the rules with some left, or none
        server.on("pos/v1/customer/querySubsidyAmountStatistics", request -> {
            JsonObject customer = find(server, CloudServer.text(request, "customerUid"));
            JsonArray left = new JsonArray();
            for (JsonElement e : list(customer, "subsidies")) {
                JsonObject rule = e.getAsJsonObject();
                BigDecimal remains = rule.get("subsidyAmount").getAsBigDecimal();
                for (JsonElement t : server.table("tickets")) {
                    if (CloudServer.text(t.getAsJsonObject(), "customerUid").equals(CloudServer.text(customer, "uid"))) {
                        for (JsonElement used : list(t.getAsJsonObject(), "subsidyAmoutList")) {
                            if (CloudServer.text(used.getAsJsonObject(), "subsidyRuleUid").equals(CloudServer.text(rule, "subsidyRuleUid"))) {
                                remains = remains.subtract(used.getAsJsonObject().get("subsidyAmount").getAsBigDecimal());
                            }
                        }
                    }
                }
                if (remains.signum() > 0) {
                    JsonObject entry = rule.deepCopy();
                    entry.addProperty("remainsSubsidyAmount", remains);
                    left.add(entry);
                }
            }
            if (left.size() == 0) {
                return null;
            }
            JsonObject statistics = new JsonObject();
            statistics.add("subsidyAmountStatitis", left);
            statistics.addProperty("subsidyDateTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date()));
            return statistics;
        });
        server.on("pos/v1/customer/repayDebt", request -> {
            JsonObject customer = find(server, CloudServer.text(request, "customerUid"));
            BigDecimal debt = customer.has("amountInArrear") ? customer.get("amountInArrear").getAsBigDecimal() : BigDecimal.ZERO;
            BigDecimal amount = new BigDecimal(CloudServer.text(request, "amount"));
            if (amount.signum() <= 0 || amount.compareTo(debt) > 0) {
                throw new CloudServer.Refusal(2002, "还款金额不正确");
            }
            customer.addProperty("amountInArrear", debt.subtract(amount));
            return customer;
        });
        server.on("pos/v1/promotion/queryUsePromotionTimes", request ->
                list(find(server, CloudServer.text(request, "customerUid")), "promotionUseTimes"));
        server.on("auth/pad/customer/recharge/validate", request -> {
            if (find(server, CloudServer.text(request, "customerUid")).get("enable").getAsInt() != 1) {
                throw new CloudServer.Refusal(2008, "会员已停用");
            }
            return null;
        });
        // stored value in (rechargeType 0: money plus gift, points) or paid back (1: at most the balance)
        server.on("auth/pad/customer/recharge/", request -> {
            JsonObject customer = find(server, CloudServer.text(request, "customerUid"));
            BigDecimal money = customer.get("money").getAsBigDecimal();
            BigDecimal amount = new BigDecimal(CloudServer.text(request, "rechargeMoney"));
            if ("1".equals(CloudServer.text(request, "rechargeType"))) {
                if (amount.compareTo(money) > 0) {
                    throw new CloudServer.Refusal(2009, "余额不足");
                }
                customer.addProperty("money", money.subtract(amount));
            } else {
                String gift = CloudServer.text(request, "giftMoney");
                String giftPoint = CloudServer.text(request, "giftPoint");
                BigDecimal giftMoney = gift.isEmpty() ? BigDecimal.ZERO : new BigDecimal(gift);
                // a rule of charge type 1 puts the amount on a shopping card of its card rule, one of gift type 1
                // the gift; the rest goes to the stored value
                JsonObject rule = chargeRule(server, CloudServer.text(request, "chargeRuleUid"));
                if (rule != null && "1".equals(CloudServer.text(rule, "chargeType"))) {
                    addShoppingCard(customer, CloudServer.text(rule, "chargeShoppingCardRuleUid"), amount, CloudServer.text(request, "datetime"));
                    amount = BigDecimal.ZERO;
                }
                if (rule != null && "1".equals(CloudServer.text(rule, "giftType")) && giftMoney.signum() > 0) {
                    addShoppingCard(customer, CloudServer.text(rule, "giftShoppingCardRuleUid"), giftMoney, CloudServer.text(request, "datetime"));
                    giftMoney = BigDecimal.ZERO;
                }
                customer.addProperty("money", money.add(amount).add(giftMoney));
                if (!giftPoint.isEmpty()) {
                    customer.addProperty("point", customer.get("point").getAsBigDecimal().add(new BigDecimal(giftPoint)));
                }
            }
            server.table("recharges").add(request.deepCopy());
            return customer;
        });
        server.on("pos/v1/customer/queryShoppingCards", request ->
                list(find(server, CloudServer.text(request, "customerUid")), "shoppingCards"));
        server.on("pos/v1/prepaidCard/queryByCardNumber", request -> {
            JsonObject card = findCard(server, CloudServer.text(request, "cardNumber")).deepCopy();
            card.remove("password");
            return card;
        });
        server.on("pos/v1/prepaidCard/bind", request -> {
            JsonObject card = findCard(server, CloudServer.text(request, "cardNumber"));
            if (!CloudServer.text(card, "password").equals(CloudServer.text(request, "password"))) {
                throw new CloudServer.Refusal(2006, "购物卡密码错误");
            }
            if (card.has("customerUid")) {
                throw new CloudServer.Refusal(2007, "该购物卡已绑定会员");
            }
            JsonObject customer = find(server, CloudServer.text(request, "customerUid"));
            card.addProperty("customerUid", customer.get("uid").getAsLong());
            if (!customer.has("prepaidCards")) {
                customer.add("prepaidCards", new JsonArray());
            }
            JsonObject bound = card.deepCopy();
            bound.remove("password");
            customer.getAsJsonArray("prepaidCards").add(bound);
            return null;
        });
        server.on("pos/v1/verification/verify", request -> {
            for (JsonElement e : server.table("verificationCodes")) {
                JsonObject code = e.getAsJsonObject();
                if (CloudServer.text(code, "code").equals(CloudServer.text(request, "code"))) {
                    if (code.has("used") && code.get("used").getAsBoolean()) {
                        throw new CloudServer.Refusal(2004, "该码已核销");
                    }
                    code.addProperty("used", true);
                    return CloudServer.text(code, "name");
                }
            }
            throw new CloudServer.Refusal(2003, "核销码不存在");
        });
        server.on("pos/v1/promotionCoupon/useCoupon", request -> {
            for (JsonElement e : server.table("customers")) {
                JsonArray coupons = list(e.getAsJsonObject(), "customerCoupons");
                for (JsonElement c : coupons) {
                    if (CloudServer.text(c.getAsJsonObject(), "promotionCoupon").equals(CloudServer.text(request, "promotionCoupon"))) {
                        coupons.remove(c);
                        return c;
                    }
                }
            }
            throw new CloudServer.Refusal(2009, "优惠券不存在或已使用");
        });
    }

    /** The member with this uid; refused when there is none. */
    static JsonObject find(CloudServer server, String uid) throws CloudServer.Refusal {
        for (JsonElement e : server.table("customers")) {
            if (CloudServer.text(e.getAsJsonObject(), "uid").equals(uid)) {
                return e.getAsJsonObject();
            }
        }
        throw new CloudServer.Refusal(2000, "会员不存在");
    }

    /** The store's charge rule with this uid ("chargeRules"); null for none (a typed amount). */
    private static JsonObject chargeRule(CloudServer server, String uid) {
        for (JsonElement e : server.table("chargeRules")) {
            if (CloudServer.text(e.getAsJsonObject(), "uid").equals(uid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A new shopping card of the card rule on the member, holding amount, bought at datetime. */
    private static void addShoppingCard(JsonObject customer, String cardRuleUid, BigDecimal amount, String datetime) {
        if (!customer.has("shoppingCards")) {
            customer.add("shoppingCards", new JsonArray());
        }
        JsonObject card = new JsonObject();
        card.addProperty("shoppingCardRuleUid", Long.parseLong(cardRuleUid));
        card.addProperty("balance", amount);
        card.addProperty("enable", 1);
        card.addProperty("purchaseDateTime", datetime);
        card.addProperty("startUseDateTime", datetime);
        customer.getAsJsonArray("shoppingCards").add(card);
    }

    /** The store's shopping card with this number ("prepaidCards"); refused when there is none. */
    private static JsonObject findCard(CloudServer server, String cardNumber) throws CloudServer.Refusal {
        for (JsonElement e : server.table("prepaidCards")) {
            if (CloudServer.text(e.getAsJsonObject(), "cardNumber").equals(cardNumber)) {
                return e.getAsJsonObject();
            }
        }
        throw new CloudServer.Refusal(2005, "没有找到该购物卡");
    }

    private static JsonArray list(JsonObject row, String name) {
        return row.has(name) ? row.getAsJsonArray(name) : new JsonArray();
    }
}
