/*
 * Builds a one-entry print list from a remote ticket: it fetches a session token, requests a
 * ticket for the token followed by the content, and returns that ticket without using the printer
 * argument.
 */
package cn.valririo.www.hardware.printer.oject;

import manager.IcbcClient;
import app.print.productsale.Printer;
import logging.AppLog;

import java.util.ArrayList;
import java.util.List;

public class IcbcReceipt extends BasePrinter {
    private String content;

    public IcbcReceipt(String content) {
        this.content = content;
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        List<String> result = new ArrayList<>(1);
        String sessionToken = IcbcClient.getSessionToken();
        // A missing token or a null ticket leaves the list empty, so callers get zero or one
        // string.
        if (sessionToken != null) {
            String ticket = IcbcClient.requestTicket(sessionToken + content);
            AppLog.debug("dev", "icbc ticket==" + ticket);
            if (ticket != null) {
                result.add(ticket);
            }
        }

        return result;
    }
}
