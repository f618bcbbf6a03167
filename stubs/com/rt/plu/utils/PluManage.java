// Stand-in for com.rt.plu.utils.PluManage of the RongTa (容大) barcode-scale PLU SDK (no registry serves it; the
// scale's own wire format is the SDK's secret). It connects over TCP to the scale's ip:port and sends what it is
// asked as readable text lines, one per PLU record ("PLU 000123 name=... unit=UNIT_KG") or one "HOTKEYS a,b,c"
// line, each answered by one line from the scale; a missing scale or a write/read failure answers false.
package com.rt.plu.utils;

import com.rt.plu.bean.PluInfoBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class PluManage {
    private Socket socket;

    public boolean connect(String ip, int port) {
        disConnectScale();
        try {
            socket = new Socket();
            socket.setSoTimeout(10000);
            socket.connect(new InetSocketAddress(ip, port), 10000);
            return true;
        } catch (IOException | IllegalArgumentException e) {
            socket = null;
            return false;
        }
    }

    public boolean writePluInfo(ArrayList<PluInfoBean> list) {
        ArrayList<String> lines = new ArrayList<>();
        for (PluInfoBean bean : list) {
            lines.add(bean.toString());
        }
        return send(lines);
    }

    public boolean writeHotkey(ArrayList<String> pluCodes) {
        ArrayList<String> lines = new ArrayList<>();
        lines.add("HOTKEYS " + String.join(",", pluCodes));
        return send(lines);
    }

    public void disConnectScale() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }

    private boolean send(ArrayList<String> lines) {
        if (socket == null) {
            return false;
        }
        try {
            OutputStream os = socket.getOutputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            for (String line : lines) {
                os.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                os.flush();
                if (in.readLine() == null) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
