/*
 * Sends products and hotkey layouts to a networked label scale through the PluManage library.
 * connect opens the library connection by IP and port, and both send methods write through that
 * same PluManage instance. Each send checks every product's PLU first and normalises it to six
 * characters. It then builds the library's input: a list of PLU strings indexed by key for
 * hotkeys, or one PluInfoBean per product. Results go to the optional callback as an HTTP status
 * constant and a message; on success the message lists any truncated PLUs. When disconnect is
 * true, the connection is closed at the end, including on early returns.
 */
package cn.valririo.www.hardware.electronic_scale;

import android.text.TextUtils;

import app.config.GlobalConfig;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ScaleDeviceSetting;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkProduct;

import com.rt.plu.bean.PluInfoBean;
import com.rt.plu.enumrate.WeightUnitEnum;
import com.rt.plu.utils.PluManage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public class PluScale implements ScaleDriver {
    private final int pluLength = 6;
    private final int barcodeLength = 7;
    /**
     * One connection per driver: connect opens it, the send methods write through it, and
     * disconnect closes it.
     */
    private PluManage pluManage = new PluManage();

    @Override
    public void sendHotkeys(List<Product> products, boolean disconnect, ScaleResultCallback cb) {
        ArrayList<String> list = new ArrayList<>();

        // Stays null until the first PLU is truncated, so a send that truncates nothing reports
        // success with a null message.
        StringBuilder plls = null;
        for (Product product : products) {
            SdkProduct sdkProduct = product.getSdkProduct();
            String pluCode = product.getPluCode();
            // A single empty or null PLU aborts the whole send before anything is written, even
            // for products already processed.
            if (TextUtils.isEmpty(pluCode)) {
                if (cb != null) {
                    cb.onResult(HttpsURLConnection.HTTP_BAD_REQUEST, String.format("商品[%s]PLU格式错误，PLU码范围为(0001~4000)！", sdkProduct.getName()));
                }

                if (disconnect) {
                    this.disconnect();
                }
                return;
            }

            //PLU为6位，不足需要补齐，超出则截断
            if (pluCode.length() < pluLength) {
                pluCode = StringUtil.leftPad(pluCode, pluLength);
            }else if (pluCode.length() > pluLength){
                // Keeps the last six characters, e.g. "1234567" becomes "234567".
                pluCode = pluCode.substring(pluCode.length() - pluLength);
                if (plls == null) {
                    plls = new StringBuilder();
                    plls.append("PLU超出称要求长度" + "(" + pluLength + "位)" + "已自动截断").append("\n");
                    plls.append(String.format("\t商品: %s  PLU: %s", sdkProduct.getName(), pluCode)).append("\n");
                } else {
                    plls.append(String.format("\t商品: %s  PLU: %s", sdkProduct.getName(), pluCode)).append("\n");
                }
            }

            int hotKey = product.getHotKey();
            // Products with no key (zero or less) still pass the PLU check but are left out of the
            // layout.
            if (hotKey > 0) {
                // The list holds the keys in order from key 1: the PLU goes in at its key's place,
                // and a key no product takes stays empty.
                while (list.size() < hotKey) {
                    list.add("");
                }
                // Example: keys 3 then 1 give ["", "", P3], then [P1, "", P3]; a repeated key
                // keeps the later product's PLU.
                list.set(hotKey - 1, pluCode);
            }
        }

        // With no product on a key, nothing is sent and an error is reported, but the disconnect
        // below still runs.
        if (list.size() > 0) {
            boolean rsl = pluManage.writeHotkey(list);

            if (rsl) {
                if (cb != null) {
                    if (plls != null) {
                        cb.onResult(HttpsURLConnection.HTTP_OK, plls.toString());
                    } else {
                        cb.onResult(HttpsURLConnection.HTTP_OK, null);
                    }
                }
            } else {
                if (cb != null) {
                    cb.onResult(HttpsURLConnection.HTTP_BAD_REQUEST, "传秤异常！");
                }
            }
        } else {
            if (cb != null) {
                cb.onResult(HttpsURLConnection.HTTP_BAD_REQUEST, "未设置热键！");
            }
        }

        if (disconnect) {
            this.disconnect();
        }
    }

    @Override
    public void connect(ScaleDeviceSetting setting, ScaleResultCallback cb) {
        if (pluManage.connect(setting.getIp(), setting.getPort())) {
            if (cb != null) {
                cb.onResult(HttpsURLConnection.HTTP_OK, null);
            }
        } else {
            if (cb != null) {
                cb.onResult(HttpsURLConnection.HTTP_BAD_REQUEST, "连接异常");
            }
        }
    }

    /**
     * Lowercases the product's base unit name and maps its English or Chinese spellings to a scale
     * unit, so "KG" and "kg" both give UNIT_KG; a null or unlisted name gives null, which is
     * passed to the bean unchanged.
     */
    private WeightUnitEnum toWeightUnit(SdkProduct sdkProduct) {
        WeightUnitEnum weightUnitEnum = null;
        String unitName = sdkProduct.getBaseUnitName();
        if (unitName != null) {
            unitName = unitName.toLowerCase();

            switch (unitName) {
                case "kg":
                case "公斤":
                case "千克":
                    weightUnitEnum = WeightUnitEnum.UNIT_KG;
                    break;
                case "g":
                case "克":
                    weightUnitEnum = WeightUnitEnum.UNIT_G;
                    break;
                case "两":
                case "兩":
                case "50g":
                    weightUnitEnum = WeightUnitEnum.UNIT_50G;
                    break;
                case "斤":
                case "500g":
                    weightUnitEnum = WeightUnitEnum.UNIT_500G;
                    break;
                case "lbs":
                case "pound":
                case "pounds":
                case "磅":
                    weightUnitEnum = WeightUnitEnum.UNIT_LB;
                    break;
            }
        }
        return weightUnitEnum;
    }

    @Override
    public void sendProducts(List<Product> plus, boolean disconnect, ScaleResultCallback cb) {
        ArrayList<PluInfoBean> list = new ArrayList<>();

        StringBuilder plls = null;
        for (Product plu : plus) {
            SdkProduct sdkProduct = plu.getSdkProduct();
            PluInfoBean pluInfoBean = new PluInfoBean();

            String pluCode = plu.getPluCode();
            if (TextUtils.isEmpty(pluCode)) {
                if (cb != null) {
                    cb.onResult(HttpsURLConnection.HTTP_BAD_REQUEST, String.format("商品[%s]PLU格式错误，PLU码范围为(0001~4000)！", sdkProduct.getName()));

                }
                if (disconnect) {
                    this.disconnect();
                }
                return;
            }
            //PLU超出6位时截断
            if (pluCode.length() > pluLength) {
                pluCode = pluCode.substring(pluCode.length() - pluLength);
                if (plls == null) {
                    plls = new StringBuilder();
                    plls.append("PLU超出称要求长度" + "(" + pluLength + "位)" + "已自动截断").append("\n");
                    plls.append(String.format("\t商品: %s  PLU: %s", sdkProduct.getName(), pluCode)).append("\n");
                } else {
                    plls.append(String.format("\t商品: %s  PLU: %s", sdkProduct.getName(), pluCode)).append("\n");
                }
            }

            // The barcode is fitted to seven characters: a shorter one is left-padded and a longer
            // one keeps its last seven, e.g. "6901234567" becomes "1234567".
            String itemCode = plu.getSdkProduct().getBarcode();
            StringBuilder sb = new StringBuilder();
            if (itemCode.length() == 7) {
                sb.append(itemCode);
            } else if (itemCode.length() < 7) {
                sb.append(StringUtil.leftPad(itemCode, 7));
            } else {
                sb.append(itemCode.substring(itemCode.length() - 7));
            }

            // With a label code set, the first two characters are replaced by the configured
            // prefix, so the department code taken next is that prefix.
            if (GlobalConfig.isLabelCodeSet()) {
                sb.replace(0, 2, GlobalConfig.scaleCodePrefix);
            }

            itemCode = sb.toString();

            //部门编号
            String departmentCode = itemCode.substring(0, 2);

            //单价
            BigDecimal tempPrice = plu.getSdkProduct().getSellPrice();

            // The price is scaled by DecimalUtil.PRICE_MULTIPLIER, and intValue below drops any
            // fraction left after that.
            tempPrice = tempPrice.multiply(DecimalUtil.PRICE_MULTIPLIER);


            pluInfoBean.setPluLlfcode(pluCode);
            pluInfoBean.setPluName(sdkProduct.getName());
            pluInfoBean.setPluBarcodeType("99");
            pluInfoBean.setPluItemNum(itemCode);
            pluInfoBean.setPluDepartment(departmentCode);
            pluInfoBean.setPluUnitPrice(tempPrice.intValue() + "");//单价
            // Only a shelf life of 1 to 999 days is set; any other value leaves the bean's own
            // default.
            if (sdkProduct.getShelfLife() > 0 && sdkProduct.getShelfLife() < 1000) {//保质期天数
                pluInfoBean.setPluShelfDays(sdkProduct.getShelfLife());
            }

            //称重计数
            if (sdkProduct.isCounting()) {
                // Counting products always get UNIT_PCS_KG, whatever their base unit.
                pluInfoBean.setPluWeightUnit(WeightUnitEnum.UNIT_PCS_KG);
            } else {
                pluInfoBean.setPluWeightUnit(this.toWeightUnit(sdkProduct));
            }

            list.add(pluInfoBean);
        }

        boolean rsl = false;
        // An exception from the library is treated like a false result, so the caller receives the
        // transfer error instead of a thrown exception.
        try {
            rsl = pluManage.writePluInfo(list);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (rsl) {
            if (cb != null) {
                if (plls != null) {
                    cb.onResult(HttpsURLConnection.HTTP_OK, plls.toString());
                } else {
                    cb.onResult(HttpsURLConnection.HTTP_OK, null);
                }
            }
        } else {
            if (cb != null) {
                cb.onResult(HttpsURLConnection.HTTP_BAD_REQUEST, "传秤异常！");
            }
        }

        if (disconnect) {
            this.disconnect();
        }
    }

    /**
     * Public so a caller can close the connection after sends made with disconnect set to false.
     */
    public void disconnect() {
        pluManage.disConnectScale();
    }


}
