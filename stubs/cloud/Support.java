package cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * Stand-in for the cloud's customer-support code the till's help pop-up shows: a QR code (PNG, base64) of the
 * store's support page for the signed-in cashier. The service industry's call (pos/v1/store/GetKFMiniCode)
 * answers the base64 text itself and refuses an unknown store account; the support host's
 * (support/open/api/wxqrcode/generateCode) answers {"base64code": "data:image/png;base64,..."} and refuses
 * a cashier uid that is no seed cashier's.
 */
final class Support {
    private Support() {
    }

    static void register(CloudServer server) {
        server.on("pos/v1/store/GetKFMiniCode", request -> {
            String account = CloudServer.text(request, "account");
            for (JsonElement user : server.table("users")) {
                if (CloudServer.text(user.getAsJsonObject(), "account").equals(account)) {
                    return qrCode(server.getUrl() + "/support?account=" + account);
                }
            }
            throw new CloudServer.Refusal(1001, "账号不存在");
        });
        server.on("support/open/api/wxqrcode/generateCode", request -> {
            String cashierUid = CloudServer.text(request, "cashierUid");
            for (JsonElement cashier : server.table("cashiers")) {
                if (CloudServer.text(cashier.getAsJsonObject(), "uid").equals(cashierUid)) {
                    JsonObject code = new JsonObject();
                    code.addProperty("base64code", "data:image/png;base64," + qrCode(server.getUrl() + "/support?account="
                            + CloudServer.text(request, "account") + "&cashierUid=" + cashierUid + "&industry=" + CloudServer.text(request, "industry")));
                    return code;
                }
            }
            throw new CloudServer.Refusal(3001, "收银员不存在");
        });
    }

    private static String qrCode(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return Base64.getEncoder().encodeToString(png.toByteArray());
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
