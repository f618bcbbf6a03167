package hardware.secondary_display;

import android.app.Presentation;
import android.app.Service;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.IBinder;
import android.view.Display;
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/**
 * The second screen facing the customer: while running it shows the store's screen on the first
 * presentation display; without such a display it stops itself.
 */
public class PresentationService extends Service {

    private Presentation presentation;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Display[] displays = ((DisplayManager) getSystemService(DISPLAY_SERVICE))
                .getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        if (displays.length == 0) {
            stopSelf();
            return START_NOT_STICKY;
        }
        if (presentation == null) {
            presentation = new Presentation(this, displays[0]);
            TextView nameTv = new TextView(presentation.getContext());
            nameTv.setText(R.string.app_name);
            presentation.setContentView(nameTv);
            presentation.show();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (presentation != null) {
            presentation.dismiss();
            presentation = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
