package service;

import android.content.Intent;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.service.SystemService;

/** Starts the app's background service once the devices are initialised (InitEvent type 0). */
public class ServiceStarter {

    public static void start() {
        ManagerApp app = ManagerApp.getInstance();
        app.startService(new Intent(app, SystemService.class));
    }
}
