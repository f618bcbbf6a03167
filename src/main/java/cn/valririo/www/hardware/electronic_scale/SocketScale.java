/*
 * Drives a scale over a plain TCP socket with text commands. connect opens the socket and keeps
 * its streams in fields, and sendHotkeys and sendProducts turn products into command lines. Both
 * pass the lines to sendLines, which writes them one at a time and waits for a reply to each
 * before sending the next. Results go to the optional callback as an HTTP status constant and a
 * message, with truncated PLUs listed on success. disconnect closes the streams and the socket,
 * and each send closes them at the end when asked to.
 */
package cn.valririo.www.hardware.electronic_scale;

import android.text.TextUtils;

import app.config.GlobalConfig;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ScaleDeviceHotKey;
import cn.valririo.www.mo.ScaleDeviceSetting;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkProduct;
import logging.AppLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public class SocketScale implements ScaleDriver {

    /**
     * Socket and streams are set by connect, used by sendLines and closed by disconnect; they stay
     * null until a connect reaches them.
     */
    private Socket socket;
    private OutputStream os;
    private InputStream is;
    /**
     * Used both as the connect timeout and as the read timeout, so each reply is awaited at most
     * ten seconds.
     */
    private final int timeoutMs = 10 * 1000;//10秒


    /**
     * Writes each line in the platform default charset, flushes, then blocks reading up to 1024
     * bytes of reply, which is only logged and not checked. The first IOException, a read timeout
     * included, reports the transfer error and stops, leaving the remaining lines unsent.
     */
    private void sendLines(List<String> list, ScaleResultCallback cb, StringBuilder plls) {
        boolean isSuccess = false;
        for (String line : list) {
            AppLog.logWithTag("zhangsan","传称数据: ", line);
            if (os != null) {
                try {
                    os.write(line.getBytes());
                    os.flush();
                    byte[] b=new byte[1024];
                    is.read(b);
                    AppLog.logWithTag("zhangsan","buf>>>",new String(b));
                    isSuccess = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    AppLog.logWithTag("zhangsan","传称写入异常！！！！");
                    if (cb != null) {
                        cb.onResult(HttpsURLConnection.HTTP_BAD_REQUEST, "传秤异常！");
                    }
                    return;
                }
            }
        }

        if (isSuccess && cb != null) {//传秤成功
            if (plls != null) {
                // 200 is the same value as HTTP_OK used elsewhere.
                cb.onResult(200, plls.toString());
            } else {
                cb.onResult(200, null);
            }
        }
    }

    @Override
    public void sendHotkeys(List<Product> products, boolean needDisconnect, ScaleResultCallback callback) {
        List<String> cmdlls=new ArrayList<>();
        List<ScaleDeviceHotKey> hotkeys=new ArrayList<>();
        StringBuilder plls=null;
        for (Product product : products) {
            SdkProduct sdkProduct = product.getSdkProduct();
            String pluCode = product.getPluCode();
            if (TextUtils.isEmpty(pluCode)) {
                if (callback != null) {
                    callback.onResult(HttpsURLConnection.HTTP_BAD_REQUEST, String.format("商品[%s]PLU格式错误，PLU码范围为(0001~4000)！", sdkProduct.getName()));
                }

                if (needDisconnect) {
                    this.disconnect();
                }
                return;
            }

            //PLU为四位，不足四位需要补齐，超出则截断
            if (pluCode.length() < 4) {
                pluCode = StringUtil.leftPad(pluCode, 4);
            }else if(pluCode.length() > 4){
                pluCode = pluCode.substring(pluCode.length() - 4);
                if (plls == null) {
                    plls = new StringBuilder();
                    plls.append("PLU超出称要求长度(4位)已自动截断").append("\n");
                    plls.append(String.format("\t商品: %s  PLU: %s", sdkProduct.getName(), pluCode)).append("\n");
                } else {
                    plls.append(String.format("\t商品: %s  PLU: %s", sdkProduct.getName(), pluCode)).append("\n");
                }
            }

            int hotKey = product.getHotKey();
            if (hotKey > 0) {
                ScaleDeviceHotKey scaleDeviceHotKey = new ScaleDeviceHotKey();
                scaleDeviceHotKey.setKey(hotKey);
                scaleDeviceHotKey.setPluCode(pluCode);

                hotkeys.add(scaleDeviceHotKey);
            }

        }


        if (hotkeys.size() > 0) {
            // Counts hotkey entries, not key numbers; more than 71 rejects the send before
            // anything is written.
            if (hotkeys.size() > 71) {
                if (callback != null) {
                    callback.onResult(HttpsURLConnection.HTTP_BAD_REQUEST , "热键不能大于71个，请修改!");
                }

                if (needDisconnect) {
                    this.disconnect();
                }
                return;
            }
            // Ascending key order lets the loop below fill gaps and split pages in one pass.
            Collections.sort(hotkeys, new Comparator<ScaleDeviceHotKey>() {
                @Override
                public int compare(ScaleDeviceHotKey o1, ScaleDeviceHotKey o2) {
                    return (o1.getKey()) - (o2.getKey());
                }

            });
            StringBuilder cmdLines=new StringBuilder();
            // Starts at -1 so the first key always opens a page line.
            int page = -1;
            int lastKey=0;
            //每页36个热键，空缺的键位用4个空格填充
            for (ScaleDeviceHotKey hk : hotkeys) {
                boolean pageChanged=false;
                int key=hk.getKey();
                AppLog.logWithTag("zhangsan","hotkey>>>>>>",key);
                // Keys 1 to 36 fall on page 0 and keys 37 to 72 on page 1; only pages that hold a
                // key get a line.
                int np=(key-1)/36;
                if (np != page){
                    page = np;
                    pageChanged = true;
                    // A page change first closes the finished line with "B" and a newline and
                    // queues it.
                    if (cmdLines.length()>0){
                        cmdLines.append("B");
                        cmdLines.append("\n");
                        cmdlls.add(cmdLines.toString());
                        cmdLines = new StringBuilder();
                    }
                    cmdLines.append(String.format("!0L%02dA",page));
                    // Four spaces stand for each empty key before the page's first key. Example:
                    // keys 2, 5 and 40 give "!0L00A", one blank, P2, two blanks, P5, "B"; then
                    // "!0L01A", three blanks, P40, "B".
                    for (int x=0;x<(key-page*36-1);x++){
                        cmdLines.append("    ");
                    }
                }
                int km=key-lastKey;
                // Gap filling applies only between keys on the same page, because a new page is
                // already padded above.
                if (lastKey>0 && km>1) {
                    if (!pageChanged){
                        for (int x=0;x<km-1;x++){
                            cmdLines.append("    ");
                        }
                    }
                }
                cmdLines.append(StringUtil.leftPad(hk.getPluCode(), 4));
                lastKey = key;
            }
            // Closes the last page line, which the loop never closes itself.
            cmdLines.append("B");
            cmdLines.append("\n");
            cmdlls.add(cmdLines.toString());
            sendLines(cmdlls,callback,plls);
        } else {
            if (callback != null) {
                callback.onResult(HttpsURLConnection.HTTP_BAD_REQUEST, "请先给商品设置热键！");
            }
        }

        // The early returns above close the connection themselves when a disconnect is
        // requested.
        if (needDisconnect) {
            this.disconnect();
        }
    }

    @Override
    public void connect(ScaleDeviceSetting setting, ScaleResultCallback cb) {
        // Each call makes a new socket; keep-alive is on and the read timeout is set before
        // connecting.
        SocketAddress ipep;
        try {
            socket = new Socket();

            ipep = new InetSocketAddress(setting.getIp(), setting.getPort());
            socket.setKeepAlive(true);
            socket.setSoTimeout(timeoutMs);
            socket.connect(ipep, timeoutMs);

            os = socket.getOutputStream();
            is = socket.getInputStream();

            if (cb != null) {
                cb.onResult(HttpsURLConnection.HTTP_OK, null);
            }

        } catch (SocketException e) {
            e.printStackTrace();
            if (cb != null) {
                cb.onResult(HttpsURLConnection.HTTP_BAD_REQUEST, "连接异常");
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if (cb != null) {
                cb.onResult(HttpsURLConnection.HTTP_BAD_REQUEST, "连接异常，请检查端口配置");
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (cb != null) {
                cb.onResult(HttpsURLConnection.HTTP_BAD_REQUEST, "连接异常");
            }
        }
    }

    @Override
    public void sendProducts(List<Product> plus, boolean disconnect, ScaleResultCallback cb) {
        List<String> lines = new ArrayList<>();

        StringBuilder plls = null;
        for (Product plu : plus) {
            SdkProduct sdkProduct = plu.getSdkProduct();

            String pluCode = plu.getPluCode();

            if (TextUtils.isEmpty(pluCode)) {
                if (cb != null) {
                    cb.onResult(HttpsURLConnection.HTTP_BAD_REQUEST, String.format("商品[%s]PLU格式错误，PLU码范围为(0001~4000)！", sdkProduct.getName()));

                }

                if (disconnect) {
                    this.disconnect();
                }
                // As in the other send methods, one empty PLU aborts before any line is built or
                // sent.
                return;
            }

            String itemCode = plu.getSdkProduct().getBarcode();
            StringBuilder sb = new StringBuilder();
            if (itemCode.length() == 7) {
                sb.append(itemCode);
            } else if (itemCode.length() < 7) {
                sb.append(StringUtil.leftPad(itemCode, 7));
            } else {
                sb.append(itemCode.substring(itemCode.length() - 7));
            }

            if (GlobalConfig.isLabelCodeSet()) {
                sb.replace(0, 2, GlobalConfig.scaleCodePrefix);
            }

            itemCode = sb.toString();

            //PLU为四位，不足四位需要补齐，超出则截断
            if (pluCode.length() < 4) {
                pluCode = StringUtil.leftPad(pluCode, 4);
            } else if (pluCode.length() > 4) {
                pluCode = pluCode.substring(pluCode.length() - 4);
                if (plls == null) {
                    plls = new StringBuilder();
                    plls.append("PLU超出称要求长度(4位)已自动截断").append("\n");
                    plls.append(String.format("\t商品: %s  PLU: %s", sdkProduct.getName(), pluCode)).append("\n");
                } else {
                    plls.append(String.format("\t商品: %s  PLU: %s", sdkProduct.getName(), pluCode)).append("\n");
                }
            }

            //保质期
            String shelfLife = "" + sdkProduct.getShelfLife();
            // Padded to three characters and, when longer, cut to its last three.
            shelfLife = StringUtil.leftPad(shelfLife, 3);
            if (shelfLife.length() > 3) {
                shelfLife = shelfLife.substring(shelfLife.length() - 3);
            }

            //部门编号
            String departmentCode = itemCode.substring(0, 2);


            //单价
            BigDecimal tempPrice = plu.getSdkProduct().getSellPrice();

            tempPrice = tempPrice.multiply(DecimalUtil.PRICE_MULTIPLIER);

            StringBuilder sb2 = new StringBuilder();
            sb2.append("!0V");
            sb2.append(pluCode);
            sb2.append("A");
            sb2.append(itemCode);
            // %06d zero-pads to six digits; larger values print in full.
            sb2.append(String.format("%06d", tempPrice.intValue()));//单价
            // Only a value of 1 marks a counting product; any other value sends 0.
            sb2.append(plu.getIsCounting().intValue() == 1 ? "1" : "0");//计重方式  0-重量秤，1-计数秤
            sb2.append("00");
            sb2.append("00");
            sb2.append("00");
            sb2.append(shelfLife);//保质期天数
            sb2.append(departmentCode);//部门代码
            sb2.append("00");
            sb2.append("0000000000000");
            sb2.append("00000");
            sb2.append("00");
            sb2.append("00");
            sb2.append("00");
            sb2.append("00");
            sb2.append("00");
            sb2.append("00");
            sb2.append("00");
            sb2.append("00");
            sb2.append("00");
            sb2.append("00");
            sb2.append("00");
            sb2.append("00");
            sb2.append("00");
            sb2.append("00");
            sb2.append("B");
            sb2.append(StringUtil.encodeName(sdkProduct.getName()));
            sb2.append("C");
            sb2.append("00");
            sb2.append("D");
            sb2.append("00");
            sb2.append("E");
            // Each product line ends in a carriage return and newline, while hotkey lines end in a
            // newline only.
            sb2.append("\r\n");

            lines.add(sb2.toString());
        }

        // All product lines go in one call once every product has passed the PLU check.
        sendLines(lines, cb, plls);

        if (disconnect) {
            this.disconnect();
        }
    }

    /**
     * Each close is tried on its own, so one failure does not skip the rest. The fields keep their
     * references, so a send without a new connect fails in sendLines with the transfer error.
     */
    public void disconnect() {
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
