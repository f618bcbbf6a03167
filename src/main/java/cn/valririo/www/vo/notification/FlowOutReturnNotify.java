/*
 * Builds a flow-out return notification, made of company, datetime, item list and uid, from a
 * SyncDefinitionItem's assign and condition expressions. parseFlowOutReturnNotify matches each
 * field name case-insensitively and pulls its value through helpers. These try the parameter, then
 * the final parameter, then the serialized parameter, and peel up to four layers of JSON string
 * wrapping. Without a positive uid, it first looks for a whole notification embedded as JSON in an
 * assign expression, and otherwise derives a repeatable uid from a digest of the content. The
 * parse is called on an instance but fills and returns a new object.
 */
package cn.valririo.www.vo.notification;

import cn.leapad.valririo.sync.SyncDefinitionItem;
import cn.leapad.valririo.sync.query.ConditionExpression;
import cn.leapad.valririo.sync.query.Expression;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.DigestUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class FlowOutReturnNotify implements Serializable {

    private String company;
    private String datetime;
    private List<FlowOutReturnNotifyItem> items;
    private long uid;

    /**
     * Derives a repeatable uid from a key such as
     * SyncStockFlowOutReturnNotify|company|datetime|itemsJson|. The key continues with name=value;
     * for each assign expression and cond:name=value; for each condition expression. The same
     * definition therefore always maps to the same uid, while reordering expressions changes it. A
     * null company or datetime is appended as the text null.
     */
    private long buildLocalNotifyUid(SyncDefinitionItem syncDefinitionItem, FlowOutReturnNotify flowOutReturnNotify) {
        StringBuilder keyBuilder = new StringBuilder(256);
        keyBuilder.append("SyncStockFlowOutReturnNotify|");
        keyBuilder.append(flowOutReturnNotify.getCompany());
        keyBuilder.append('|');
        keyBuilder.append(flowOutReturnNotify.getDatetime());
        keyBuilder.append('|');
        keyBuilder.append(JsonUtil.toJson(flowOutReturnNotify.getItems()));
        keyBuilder.append('|');
        if (syncDefinitionItem != null) {
            if (ListUtil.isNotEmpty(syncDefinitionItem.getAssignExpressions())) {
                for (Expression expression : syncDefinitionItem.getAssignExpressions()) {
                    if (expression != null && expression.getField() != null) {
                        keyBuilder.append(expression.getField().getName());
                        keyBuilder.append('=');
                        keyBuilder.append(expression.getSerializedParameter());
                        keyBuilder.append(';');
                    }
                }
            }
            if (syncDefinitionItem.getCondition() != null && ListUtil.isNotEmpty(syncDefinitionItem.getCondition().getConditionExpressions())) {
                for (ConditionExpression expression : syncDefinitionItem.getCondition().getConditionExpressions()) {
                    if (expression != null && expression.getField() != null) {
                        keyBuilder.append("cond:");
                        keyBuilder.append(expression.getField().getName());
                        keyBuilder.append('=');
                        keyBuilder.append(expression.getSerializedParameter());
                        keyBuilder.append(';');
                    }
                }
            }
        }
        String rawKey = keyBuilder.toString();
        try {
            String digestHex = DigestUtil.hexDigest(rawKey);
            if (!android.text.TextUtils.isEmpty(digestHex) && digestHex.length() >= 15) {
                // Takes the first 15 hex digits of the digest, at most 60 bits, so the value
                // always fits a positive long. For example, a digest starting 000000000000001
                // gives 1, while fifteen zeros give 0 and fall through.
                long uniqueValue = Long.parseLong(digestHex.substring(0, 15), 16);
                if (uniqueValue > 0) {
                    return uniqueValue;
                }
            }
        } catch (Exception ignore) {
        }
        // Fallback when the digest is missing, too short, zero or throws: the absolute string hash
        // plus one, so a hash of -5 gives 6 and a hash of 0 gives 1.
        return Math.abs(rawKey.hashCode()) + 1L;
    }

    /**
     * Gives null for an empty value or one Long.parseLong rejects. For example, 42 gives 42, but a
     * still-quoted "42" gives null, leaving the uid unset.
     */
    private Long getExpressionLong(Expression expression) {
        String value = getExpressionString(expression);
        if (android.text.TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return Long.parseLong(value);
        } catch (Exception ignore) {
            return null;
        }
    }

    /**
     * Prefers the live parameter, then the final parameter, then the serialized text. Objects go
     * through String.valueOf, so a Long 42 becomes "42"; a null expression gives null.
     */
    private String getExpressionString(Expression expression) {
        if (expression == null) {
            return null;
        }

        Object parameter = expression.getParameter();
        if (parameter != null) {
            return String.valueOf(parameter);
        }

        Object finalParameter = expression.getFinalParameter();
        if (finalParameter != null) {
            return String.valueOf(finalParameter);
        }

        return expression.getSerializedParameter();
    }

    /**
     * First reads the text as a notification object and keeps it only when its uid is positive.
     * Otherwise it reads the text as a JSON string literal wrapping the object and parses the
     * inner text, with no uid check on that second result. Every exception is swallowed, giving
     * null.
     */
    private FlowOutReturnNotify getNotifyByJson(String json) {
        if (android.text.TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            FlowOutReturnNotify notify = JsonUtil.fromJson(json, FlowOutReturnNotify.class);
            if (notify != null && notify.getUid() > 0) {
                return notify;
            }
        } catch (Exception e) {
        }

        try {
            String wrapped = JsonUtil.fromJson(json, String.class);
            if (!android.text.TextUtils.isEmpty(wrapped)) {
                return JsonUtil.fromJson(wrapped, FlowOutReturnNotify.class);
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Tries the parameter, the final parameter and the serialized text in that order,
     * re-serializing non-string objects to JSON so they parse back into typed items. When none
     * parses it returns an empty list, never null. The expression itself must not be null.
     */
    private List<FlowOutReturnNotifyItem> getNotifyItems(Expression expression) {
        Object parameter = expression.getParameter();
        if (parameter != null) {
            try {
                String itemsJson = parameter instanceof String ? (String) parameter : JsonUtil.toJson(parameter);
                List<FlowOutReturnNotifyItem> valueList = parseNotifyItemsFromString(itemsJson);
                if (valueList != null) {
                    return valueList;
                }
            } catch (Exception e) {
            }
        }

        Object finalParameter = expression.getFinalParameter();
        if (finalParameter != null) {
            try {
                String itemsJson = finalParameter instanceof String ? (String) finalParameter : JsonUtil.toJson(finalParameter);
                List<FlowOutReturnNotifyItem> valueList = parseNotifyItemsFromString(itemsJson);
                if (valueList != null) {
                    return valueList;
                }
            } catch (Exception e) {
            }
        }

        String serialized = expression.getSerializedParameter();
        if (!android.text.TextUtils.isEmpty(serialized)) {
            List<FlowOutReturnNotifyItem> valueList = parseNotifyItemsFromString(serialized);
            if (valueList != null) {
                return valueList;
            }
        }
        return new ArrayList<>();
    }

    /**
     * Unwraps up to four layers of JSON string quoting. It stops when the text is not quoted,
     * decodes to empty or to itself, or fails to decode. For example, the text "\"ACME\"" becomes
     * "ACME" in the first round and ACME in the second. Null and empty input come back unchanged.
     */
    private String normalizePlainValue(String rawValue) {
        if (android.text.TextUtils.isEmpty(rawValue)) {
            return rawValue;
        }

        String current = rawValue.trim();
        for (int i = 0; i < 4; i++) {
            if (!current.startsWith("\"") || !current.endsWith("\"")) {
                break;
            }
            try {
                String unwrapped = JsonUtil.fromJson(current, String.class);
                if (android.text.TextUtils.isEmpty(unwrapped) || android.text.TextUtils.equals(unwrapped, current)) {
                    break;
                }
                current = unwrapped;
            } catch (Exception e) {
                break;
            }
        }

        // Strips one pair of outer quotes that could not be decoded. The length check keeps a lone
        // quote character from reaching substring(1, 0), which would throw.
        if (current.startsWith("\"") && current.endsWith("\"") && current.length() >= 2) {
            current = current.substring(1, current.length() - 1);
        }

        if (current.contains("\\\"")) {
            current = current.replace("\\\"", "\"");
        }

        return current;
    }

    /**
     * Runs up to four rounds: parse the text as an item list, and if that fails, decode it as a
     * JSON string and retry on the inner text. An item array wrapped in two string layers thus
     * parses in the third round. As a last step, the original input, not the last unwrapped text,
     * goes through normalizePlainValue and one more parse. Null means nothing parsed and lets
     * callers try their next source.
     */
    private List<FlowOutReturnNotifyItem> parseNotifyItemsFromString(String rawJson) {
        if (android.text.TextUtils.isEmpty(rawJson)) {
            return null;
        }

        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // FlowOutReturnNotifyItem objects rather than maps.
        Type valueListType = new com.google.gson.reflect.TypeToken<List<FlowOutReturnNotifyItem>>() {
        }.getType();

        String current = rawJson;
        for (int i = 0; i < 4; i++) {
            if (android.text.TextUtils.isEmpty(current)) {
                break;
            }
            try {
                List<FlowOutReturnNotifyItem> valueList = JsonUtil.getGson().fromJson(current, valueListType);
                if (valueList != null) {
                    return valueList;
                }
            } catch (Exception ignore) {
            }

            try {
                String unwrapped = JsonUtil.fromJson(current, String.class);
                if (android.text.TextUtils.isEmpty(unwrapped) || android.text.TextUtils.equals(unwrapped, current)) {
                    break;
                }
                current = unwrapped;
            } catch (Exception ignore) {
                break;
            }
        }

        String normalized = normalizePlainValue(rawJson);
        if (!android.text.TextUtils.isEmpty(normalized)) {
            try {
                List<FlowOutReturnNotifyItem> valueList = JsonUtil.getGson().fromJson(normalized, valueListType);
                if (valueList != null) {
                    return valueList;
                }
            } catch (Exception ignore) {
            }
        }
        return null;
    }

    /**
     * syncDefinitionItem must not be null. Assign expressions are scanned before condition
     * expressions, so a later match overwrites an earlier one. A later items expression always
     * replaces the earlier list, even with an empty one, because getNotifyItems never returns
     * null.
     */
    public FlowOutReturnNotify parseFlowOutReturnNotify(SyncDefinitionItem syncDefinitionItem) {
        FlowOutReturnNotify flowOutReturnNotify = new FlowOutReturnNotify();
        List<Expression> expressions = new ArrayList<>();
        if (ListUtil.isNotEmpty(syncDefinitionItem.getAssignExpressions())) {
            expressions.addAll(syncDefinitionItem.getAssignExpressions());
        }
        if (syncDefinitionItem.getCondition() != null && ListUtil.isNotEmpty(syncDefinitionItem.getCondition().getConditionExpressions())) {
            expressions.addAll(syncDefinitionItem.getCondition().getConditionExpressions());
        }

        for (Expression expression : expressions) {
            if (expression == null || expression.getField() == null) {
                continue;
            }
            String name = expression.getField().getName();
            if (android.text.TextUtils.isEmpty(name)) {
                continue;
            }
            // Names are compared ignoring case, so ID, Uid and uid all fill the uid. A value that
            // is not a plain number is skipped.
            if ("id".equalsIgnoreCase(name) || "uid".equalsIgnoreCase(name)) {
                Long uid = getExpressionLong(expression);
                if (uid != null) {
                    flowOutReturnNotify.setUid(uid);
                }
                continue;
            }
            if ("company".equalsIgnoreCase(name)) {
                // Quoting is removed before storing, and a null value leaves company as it was.
                String company = normalizePlainValue(getExpressionString(expression));
                if (company != null) {
                    flowOutReturnNotify.setCompany(company);
                }
                continue;
            }
            if ("dateTime".equalsIgnoreCase(name) || "datetime".equalsIgnoreCase(name)) {
                String datetime = normalizePlainValue(getExpressionString(expression));
                if (datetime != null) {
                    datetime = DateUtil.normalizeDateTime(datetime);
                    flowOutReturnNotify.setDatetime(datetime);
                }
                continue;
            }
            if ("items".equalsIgnoreCase(name)) {
                flowOutReturnNotify.setItems(getNotifyItems(expression));
            }
        }

        // Runs only when no positive uid was found. The first assign expression whose serialized
        // text holds a whole notification with a positive uid is returned as is, replacing
        // everything collected above. Only its datetime is normalized or defaulted; its items do
        // not get the empty-list default applied below.
        if (flowOutReturnNotify.getUid() <= 0 && ListUtil.isNotEmpty(syncDefinitionItem.getAssignExpressions())) {
            for (Expression expression : syncDefinitionItem.getAssignExpressions()) {
                String json = expression == null ? null : expression.getSerializedParameter();
                if (android.text.TextUtils.isEmpty(json)) {
                    continue;
                }
                FlowOutReturnNotify notifyByJson = getNotifyByJson(json);
                if (notifyByJson != null && notifyByJson.getUid() > 0) {
                    if (android.text.TextUtils.isEmpty(notifyByJson.getDatetime())) {
                        // The embedded JSON has no datetime, so the current time is used instead.
                        notifyByJson.setDatetime(DateUtil.getDateTimeStr());
                    } else {
                        notifyByJson.setDatetime(DateUtil.normalizeDateTime(notifyByJson.getDatetime()));
                    }
                    return notifyByJson;
                }
            }
        }

        if (flowOutReturnNotify.getUid() <= 0) {
            // Runs before the datetime default below, so the key uses the parsed datetime or null.
            // The same definition thus yields the same uid on every call, instead of one that
            // changes with the clock.
            flowOutReturnNotify.setUid(buildLocalNotifyUid(syncDefinitionItem, flowOutReturnNotify));
        }
        // A missing datetime becomes the current time, and missing items become an empty list, so
        // this path never leaves these two null.
        if (android.text.TextUtils.isEmpty(flowOutReturnNotify.getDatetime())) {
            flowOutReturnNotify.setDatetime(DateUtil.getDateTimeStr());
        }
        if (flowOutReturnNotify.getItems() == null) {
            flowOutReturnNotify.setItems(new ArrayList<FlowOutReturnNotifyItem>());
        }
        return flowOutReturnNotify;
    }

    public String getCompany() {
        return company;
    }

    public String getDatetime() {
        return datetime;
    }

    public List<FlowOutReturnNotifyItem> getItems() {
        return items;
    }

    public long getUid() {
        return uid;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setItems(List<FlowOutReturnNotifyItem> items) {
        this.items = items;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * One item line. productUid is a boxed Long and the quantities are BigDecimal, so fields
     * absent from the JSON stay null rather than 0.
     */
    public static class FlowOutReturnNotifyItem implements Serializable {

        private String barcode;
        private BigDecimal originalQuantity;
        private String productName;
        private Long productUid;
        private BigDecimal updateStock;

        public String getBarcode() {
            return barcode;
        }

        public BigDecimal getOriginalQuantity() {
            return originalQuantity;
        }

        public String getProductName() {
            return productName;
        }

        public Long getProductUid() {
            return productUid;
        }

        public BigDecimal getUpdateStock() {
            return updateStock;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public void setOriginalQuantity(BigDecimal originalQuantity) {
            this.originalQuantity = originalQuantity;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setProductUid(Long productUid) {
            this.productUid = productUid;
        }

        public void setUpdateStock(BigDecimal updateStock) {
            this.updateStock = updateStock;
        }
    }
}
