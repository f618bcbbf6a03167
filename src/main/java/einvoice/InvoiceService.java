/*
 * Builds the JSON payloads used around invoice issuing and checks whether issuing applies.
 * buildUploadJson turns an order's products into an upload document with numbered lines, a pooled
 * service-fee line and rounded totals and tax. buildInvalidJson builds a cancellation request from
 * a stored invoice, and requestInvoiceNumber sends a number request through InvoiceHttpClient and
 * maps the reply to success or failure. Seller id, POS serial and POS id are read from
 * InvoiceConfig each time, and timestamps come from DateUtil at call time.
 */
package einvoice;

import android.text.TextUtils;

import cn.valririo.www.mo.MiRleInvoiceData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.MiRleInvoiceInvalidRequest;
import cn.valririo.www.vo.MiRleInvoiceNumberRequest;
import cn.valririo.www.vo.MiRleInvoiceNumberResult;
import cn.valririo.www.vo.MiRleInvoiceUpload;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.config.AppState;
import logging.AppLog;
import app.hang.DeviceSettings;

/**
 * 电子发票核心服务类
 * 负责：
 * 1. 构建MiRle电子发票上传数据JSON
 * 2. 向服务器申请发票号码
 * 3. 构建发票作废请求JSON
 * 4. 判断是否应开具电子发票
 *
 * 依赖的配置类：InvoiceConfig（商家、POS机配置）
 * 依赖的通信类：InvoiceHttpClient（HTTP请求）
 * 依赖的工具类：DateUtil, DecimalUtil, JsonUtil（项目Util包）
 */
public class InvoiceService {

    /**
     * 判断订单中是否同时包含【应税】和【免税】商品
     *
     * @param products 订单中的商品列表
     * @return true=既有应税商品金额也有免税商品, false=不满足条件
     */
    public static boolean hasTaxableAndFreeTaxItems(List<Product> products) {
        BigDecimal taxableAmount = BigDecimal.ZERO;  // 应税商品总金额
        boolean hasFreeTax = false;                  // 是否包含免税商品标记

        // 遍历所有商品，统计金额并标记免税商品
        for (int i = 0; i < products.size(); i++) {
            Product p = products.get(i);
            SdkProduct sdkProduct = p.getSdkProduct();

            if (sdkProduct.containFreeTaxTag()) {
                hasFreeTax = true;  // 包含免税商品
            } else {
                // Free-tax items set only the flag and never add to the total. Taxable amounts 100
                // and 20 plus one free-tax item give 120 and true; taxable amounts 30 and -30 sum
                // to zero, so the result is false even with a free-tax item. An empty list returns
                // false.
                taxableAmount = taxableAmount.add(p.getAmount());  // 累加应税金额
            }
        }

        // 必须同时满足：有应税商品金额 + 有免税商品
        return taxableAmount.signum() != 0 && hasFreeTax;
    }

    /**
     * 构建【电子发票上传JSON】核心方法
     * 功能：组装电子发票完整数据（商家信息、商品列表、税额等），生成上传所需的JSON格式
     *
     * @param invoiceNo       发票号码
     * @param invoiceBuyer    买方统一编号（为空则填0000000000）
     * @param invoiceType     写入A28；为"N"时同时填写A25~A27
     * @param superCardNo     invoiceType为"N"时写入A26、A27
     * @param remark          写入A30
     * @param promotionFlag   为true时（或全局开关开启时）以promotionAmount替换金额
     * @param promotionAmount 用于替换的金额
     * @param products        订单商品列表
     * @return 生成的电子发票上传JSON字符串
     */
    public static String buildUploadJson(String invoiceNo, String invoiceBuyer, String invoiceType,
                                         String superCardNo, String remark,
                                         boolean promotionFlag, BigDecimal promotionAmount,
                                         List<Product> products) {
        // 初始化发票数据主体对象
        MiRleInvoiceUpload invoiceUpload = new MiRleInvoiceUpload();
        // The Invoice object is attached before it is filled, so later field assignments land in
        // the object serialized at the end.
        MiRleInvoiceUpload.Invoice invoice = new MiRleInvoiceUpload.Invoice();
        invoiceUpload.Invoice = invoice;

        // 基础发票信息
        invoice.A1 = "C0401";  // 固定值
        invoice.A2 = invoiceNo; // 发票号码
        invoice.A3 = DateUtil.getDateStr();      // 当前日期
        invoice.A4 = DateUtil.getCurrentTime();    // 当前时间
        // Only A5 falls back to ten zeros; the raw invoiceBuyer, not A5, later decides whether tax
        // is computed.
        invoice.A5 = !TextUtils.isEmpty(invoiceBuyer) ? invoiceBuyer : "0000000000"; // 买方统一编号（默认填充0）
        invoice.A6 = "0000"; // 固定值
        invoice.A22 = "07";  // 固定值
        invoice.A24 = "0";   // 固定值

        // A25 to A27 are set only for type N; A28 takes invoiceType as given, null included.
        if ("N".equals(invoiceType)) {
            invoice.A25 = "3J0002";              // 固定值
            invoice.A26 = superCardNo;
            invoice.A27 = superCardNo;
        }
        invoice.A28 = invoiceType;
        invoice.A30 = remark;

        // 初始化发票商品列表，用于存储发票商品明细，包含商品名称、数量、单位等信息。
        List<MiRleInvoiceUpload.ProductData> invoiceProducts = new ArrayList<MiRleInvoiceUpload.ProductData>();
        invoice.B = invoiceProducts;

        // 初始化金额累加变量
        BigDecimal totalServiceFeeAmount = BigDecimal.ZERO;  // 服务费总金额
        BigDecimal invoiceAmountSum = BigDecimal.ZERO;       // 免税商品金额合计
        // Both totals start from the same ZERO; BigDecimal is immutable, so each add below rebinds
        // one variable without touching the other.
        BigDecimal invoicePromotionAmount = invoiceAmountSum; // 应税商品金额合计（含服务费）
        boolean hasFreeTax = false; // 是否包含免税商品

        /* 处理商品明细：遍历订单商品，构建发票明细数据 */
        {
            // 累加商品：服务费+金额
            for (int i = 0; i < products.size(); i++) {
                Product item = products.get(i);
                SdkProduct p = item.getSdkProduct();
                // A null service fee is skipped; fees from all products are pooled into a single
                // line after the loop.
                BigDecimal serviceFee = item.getServiceFee();

                // 累加服务费
                if (serviceFee != null) {
                    totalServiceFeeAmount = totalServiceFeeAmount.add(serviceFee);
                }

                // 商品金额
                BigDecimal productAmount = item.getAmount();

                // 构建单个商品发票明细
                MiRleInvoiceUpload.ProductData productData = new MiRleInvoiceUpload.ProductData();
                // B1 and B7 both carry the 1-based position in the product list.
                productData.B1 = String.valueOf(i + 1);       // 商品序号（从1开始）
                productData.B2 = p.getName();                 // 商品名称
                productData.B3 = DecimalUtil.format(item.getQty()); // 销售数量
                productData.B4 = p.getBaseUnitName();         // 销售单位
                productData.B5 = DecimalUtil.format(item.getDiscountedSellPrice()); // 单价（折扣后）
                productData.B6 = DecimalUtil.format(productAmount); // 金额
                productData.B7 = String.valueOf(i + 1);

                // 添加到商品明细列表
                invoiceProducts.add(productData);

                // 按税别分类累加金额（应税/免税）
                if (p.containFreeTaxTag()) {
                    // Free-tax items go to the free total with B13 of 3 and set hasFreeTax; all
                    // others, zero amounts included, go to the taxable total with B13 of 1.
                    invoiceAmountSum = invoiceAmountSum.add(productAmount);
                    productData.B13 = "3"; // 免税标记
                    hasFreeTax = true;
                } else {
                    invoicePromotionAmount = invoicePromotionAmount.add(productAmount);
                    productData.B13 = "1"; // 应税标记
                }
            }

            // 服务费单独作为一条明细添加
            if (totalServiceFeeAmount.signum() > 0) {
                // Added only when the pooled fees are positive. It is numbered after the products,
                // so with three products it gets 4, and the fee counts toward the taxable total.
                MiRleInvoiceUpload.ProductData data = new MiRleInvoiceUpload.ProductData();
                data.B1 = String.valueOf(invoiceProducts.size() + 1);
                data.B2 = "服務費";
                data.B3 = "1";
                data.B4 = "";
                data.B5 = DecimalUtil.format(totalServiceFeeAmount);
                data.B6 = DecimalUtil.format(totalServiceFeeAmount);
                data.B7 = data.B1;
                invoicePromotionAmount = invoicePromotionAmount.add(totalServiceFeeAmount);
                data.B13 = "1";
                invoiceProducts.add(data);
            }

            // 以传入金额替换应税金额（无应税金额时替换免税金额）
            if ((promotionFlag || AppState.sellingManager.useInvoiceAmount) && promotionAmount != null && promotionAmount.signum() > 0) {
                if (invoicePromotionAmount.signum() == 0) {
                    invoiceAmountSum = promotionAmount;
                } else {
                    invoicePromotionAmount = promotionAmount;
                }
            }
        }

        // 计算税额（仅在有买方统一编号时）
        BigDecimal invoiceTaxAmount = BigDecimal.ZERO;
        // Tax uses the taxable total before rounding: it is divided by TAX_DIVISOR at scale 9,
        // multiplied by TAX_RATE and rounded half-up to a whole number. Without a buyer id the tax
        // stays zero.
        if (!TextUtils.isEmpty(invoiceBuyer)) {
            BigDecimal cKeKouJia = invoicePromotionAmount;
            invoiceTaxAmount = cKeKouJia
                    .divide(DecimalUtil.TAX_DIVISOR, 9, BigDecimal.ROUND_HALF_UP)
                    .multiply(DecimalUtil.TAX_RATE)
                    .setScale(0, BigDecimal.ROUND_HALF_UP);
        }

        // Both totals are rounded half-up to whole units after the tax step, so 104.5 becomes 105
        // and 104.4 becomes 104; every C field below uses these rounded values.
        invoicePromotionAmount = invoicePromotionAmount.setScale(0, BigDecimal.ROUND_HALF_UP);
        invoiceAmountSum = invoiceAmountSum.setScale(0, BigDecimal.ROUND_HALF_UP);

        // 设置发票金额、税额等配置信息
        {
            // C1 plus C6 gives back the rounded taxable total.
            invoice.C1 = DecimalUtil.format(invoicePromotionAmount.subtract(invoiceTaxAmount)); // 应税金额减税额
            invoice.C2 = DecimalUtil.format(invoiceAmountSum); // 免税总额
            invoice.C3 = "0";   // 固定值
            // The branch depends on the rounded taxable total, so a taxable total of 0.4 rounds to
            // 0 and takes this branch. A nonzero total gets the 0.05 rate, with category 9 only if
            // some free-tax item was seen.
            if (invoicePromotionAmount.signum() == 0) {
                invoice.C4 = "3"; // 无应税金额
                invoice.C5 = "0"; // 税率0
            } else {
                if (hasFreeTax) {
                    invoice.C4 = "9";  // 应税与免税混合
                    invoice.C5 = "0.05";           // 税率5%
                } else {
                    invoice.C4 = "1";  // 应税
                    invoice.C5 = "0.05";           // 税率5%
                }
            }
            invoice.C6 = DecimalUtil.format(invoiceTaxAmount); // 税额
            // C7 is derived again from the formatted strings: with no buyer, a taxable total of
            // 105 and a free total of 50, C1 is 105, C6 is 0 and C7 is 155.
            invoice.C7 = DecimalUtil.format(DecimalUtil.parse(invoice.C1)
                    .add(DecimalUtil.parse(invoice.C2))
                    .add(DecimalUtil.parse(invoice.C3))
                    .add(DecimalUtil.parse(invoice.C6)));

            // Seller and POS identifiers are read from InvoiceConfig at build time; unlike
            // requestInvoiceNumber, this method does not check them for emptiness.
            invoice.D1 = InvoiceConfig.getSellerId(); // 商家统一编号
            invoice.D2 = InvoiceConfig.getPosSn();         // POS机出厂序号
            invoice.D3 = InvoiceConfig.getPosId();                         // POS机编号
            invoice.D4 = DateUtil.getDateTimeStr(); // 请求时间
        }

        // 将发票对象序列化为JSON返回
        return JsonUtil.getGson().toJson(invoiceUpload);
    }

    /**
     * 向服务器申请发票号码（异步调用）
     *
     * @param callback 请求回调：
     *                 success(Object obj) - 申请成功，obj为MiRleInvoiceNumberResult
     *                 failed(Exception e) - 申请失败，e为具体异常
     */
    public static void requestInvoiceNumber(final InvoiceHttpClient.Callback callback) {
        // ========== 1. 参数校验 ==========
        String invoiceSeller = InvoiceConfig.getSellerId();  // 商家统一编号
        String posSn = InvoiceConfig.getPosSn();         // POS机出厂序号
        String posId = InvoiceConfig.getPosId();        // POS机编号

        // 校验商家编号（必填）
        if (TextUtils.isEmpty(invoiceSeller)) {
            // Checks run in this order and stop at the first empty value; the callback fires on
            // the caller's thread and no request is sent.
            callback.failed(new Exception("請先填寫統一編號"));
            return;
        }
        // 校验POS机出厂序号（必填）
        if (TextUtils.isEmpty(posSn)) {
            callback.failed(new Exception("請先填寫POS機出廠序號"));
            return;
        }
        // 校验POS机编号（必填）
        if (TextUtils.isEmpty(posId)) {
            callback.failed(new Exception("請先填寫POS機編號"));
            return;
        }

        // ========== 2. 构建请求参数 ==========
        // 发票号码请求对象
        MiRleInvoiceNumberRequest request = new MiRleInvoiceNumberRequest();
        MiRleInvoiceNumberRequest.Invoice invoice = new MiRleInvoiceNumberRequest.Invoice();
        request.Invoice = invoice;

        // 设置请求参数
        invoice.FUNCTIONCODE = "A01";  // 功能码（固定值）
        invoice.SELLERID = invoiceSeller;       // 商家统一编号
        invoice.POSSN = posSn;              // POS机出厂序号
        invoice.POSID = posId;             // POS机编号
        invoice.SYSTIME = DateUtil.getDateTimeStr();  // 系统当前时间

        // ========== 3. 异步HTTP请求 ==========
        InvoiceHttpClient client = new InvoiceHttpClient();
        // Serialized with the shared Gson and handed to sendAsync, which blocks this call until a
        // reply or failure has been delivered.
        String json = JsonUtil.getGson().toJson(request);  // 序列化请求参数
        AppLog.i("robin--->MiRleInvoiceNumberRequest====>>>json= " + json);

        client.sendAsync(json, new InvoiceHttpClient.Callback() {
            @Override
            public void success(Object result) {
                // The result is the INDEX string from InvoiceHttpClient, parsed again as the JSON
                // form of MiRleInvoiceNumberResult.
                String json = (String) result;
                MiRleInvoiceNumberResult invoiceNumberResult = JsonUtil.getGson().fromJson(json, MiRleInvoiceNumberResult.class);

                // Only a REPLY of 1, compared case-insensitively, counts as success; any other
                // value, null included, becomes a failure carrying MESSAGE.
                if ("1".equalsIgnoreCase(invoiceNumberResult.REPLY)) {
                    callback.success(invoiceNumberResult);
                } else {
                    callback.failed(new Exception(invoiceNumberResult.MESSAGE));
                }
            }

            @Override
            public void failed(Exception e) {
                // Transport and parsing failures from the client pass through unchanged.
                callback.failed(e);
            }
        });
    }

    /**
     * 构建【发票作废JSON】
     * 功能：生成电子发票作废请求数据
     * 
     * @param ticket 电子发票原始数据
     * @return 发票作废请求JSON字符串
     */
    public static String buildInvalidJson(MiRleInvoiceData ticket) {
        MiRleInvoiceInvalidRequest request = new MiRleInvoiceInvalidRequest();
        MiRleInvoiceInvalidRequest.Invoice invoice = new MiRleInvoiceInvalidRequest.Invoice();
        request.Invoice = invoice;

        invoice.INVOICE_CODE = "C0501";  // 发票作废类型代码（固定值）
        invoice.POSSN = InvoiceConfig.getPosSn(); // POS机出厂序号（配置）
        invoice.POSID = InvoiceConfig.getPosId();          // POS机编号（配置）
        // The invoice date below keeps the first ten characters of the stored date-time; a shorter
        // string throws StringIndexOutOfBoundsException.
        invoice.INVOICE_NUMBER = ticket.getInvoiceNo(); // 待作废发票号码

        // 发票日期（截取年月日部分）
        invoice.INVOICE_DATE = ticket.getInvoiceDatetime().substring(0, 10);
        
        // 买方统一编号（为空则填充0）
        String invoiceBuyer = ticket.getInvoiceBuyer();
        // Empty or null buyer ids fall back to ten zeros, the same default buildUploadJson uses
        // for A5.
        invoice.BUYERID = TextUtils.isEmpty(invoiceBuyer) ? "0000000000" : invoiceBuyer;
        
        invoice.SELLERID = InvoiceConfig.getSellerId(); // 商家统一编号（配置）
        // Cancel date, cancel time and SYSTIME come from separate DateUtil calls made while the
        // request is built.
        invoice.CANCEL_DATE = DateUtil.getDateStr();      // 作废日期（当前日期）
        invoice.CANCEL_TIME = DateUtil.getCurrentTime();    // 作废时间（当前时间）
        invoice.CANCEL_REASON = "商家作廢";           // 作废原因（固定值）
        invoice.SYSTIME = DateUtil.getDateTimeStr();  // 系统时间

        // Returned for the caller to send; this method does no network work itself.
        String json = JsonUtil.getGson().toJson(request);
        AppLog.i("robin--->json=" + json);
        return json;
    }

    /**
     * 同步发送请求
     * 
     * @param xml 请求数据
     * @return 响应中的INDEX值
     */
    public static String sendRaw(String xml) throws Exception {
        // Blocks for the whole exchange, passes the string to sendSync unchanged and propagates
        // every exception it throws.
        return new InvoiceHttpClient().sendSync(xml);
    }

    /**
     * 判断是否可以开具电子发票
     * @return true=可开票, false=不可开票
     */
    public static boolean canIssueInvoice() {
        // Short-circuits: DeviceSettings.isEnabled is not consulted when ClickUtil.isAvailable
        // returns false.
        return ClickUtil.isAvailable() && DeviceSettings.isEnabled();
    }
}
