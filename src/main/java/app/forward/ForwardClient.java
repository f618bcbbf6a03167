package app.forward;

import app.executor.TaskExecutor;
import app.hang.DeviceSettings;
import cn.valririo.www.hostclient.communication.entity.ForwardRequest;
import cn.valririo.www.util.DeviceUtil;
import logging.AppLog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * A client till's link to the main device (host): forwards notices to it as one JSON line each over
 * TCP (host address and port from the device settings). Exists only on a client till.
 */
public class ForwardClient {

    private static ForwardClient instance;

    /** The client's link, or null when this till is not a host client. */
    public static synchronized ForwardClient getInstance() {
        if (instance == null && DeviceUtil.isHostClient()) {
            instance = new ForwardClient();
        }
        return instance;
    }

    public void send(final ForwardRequest request) {
        final String host = DeviceSettings.getHostDeviceIp();
        final int port = DeviceSettings.getHostDevicePort();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(host, port), 5000);
                    OutputStream out = socket.getOutputStream();
                    out.write((request.getBody() + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (Exception e) {
                    AppLog.error("forward to host " + host + ":" + port + " failed: " + e);
                }
            }
        });
    }
}
