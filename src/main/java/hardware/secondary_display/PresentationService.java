/*
 * Drives a customer-facing second screen as a started service. onStartCommand builds the
 * presentation once on the first presentation-category display, registers on the bus and draws the
 * sale. onSaleEvent then redraws it, and onDestroy unregisters and dismisses. The presentation and
 * list view are shared across these calls, so showSale relies on onStartCommand having built them.
 * The display's width picks which adapter draws the lines.
 */
package hardware.secondary_display;

import android.app.Presentation;
import android.app.Service;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.IBinder;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import app.config.AppState;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.otto.data.CDGroupProduct;
import cn.valririo.www.otto.data.CDProduct;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import sale.adapter.PresentationAdapter;
import sale.adapter.SaleProductAdapter;

/**
 * The second screen facing the customer: while running it shows the store's screen on the first
 * presentation display, with the sale's lines (again at each change of the sale, SaleEvent type 4);
 * without such a display it stops itself.
 */
public class PresentationService extends Service {

    private Presentation presentation;
    private ListView saleLv;
    /** PresentationAdapter's layout for the display's size (0 1024×768, 1 1920×1080); -1: the sale list's (SaleProductAdapter). */
    private int layoutType = -1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Display[] displays = ((DisplayManager) getSystemService(DISPLAY_SERVICE))
                .getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        // With no presentation display the service stops, and START_NOT_STICKY keeps the system
        // from restarting it.
        if (displays.length == 0) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // A repeated start command reuses the existing presentation, so the view is built and the
        // bus registration made only once.
        if (presentation == null) {
            presentation = new Presentation(this, displays[0]);
            // Before R, the window gets an overlay type (system alert before O) because a service
            // has no activity token to attach it to.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                // From R on, a presentation made from a service gets its own presentation window token.
                presentation.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            Point size = new Point();
            displays[0].getRealSize(size);
            // Only the width is compared. A 1920-wide display gives layout 1 whatever its height,
            // while any other width, such as 1280, gives -1 and the SaleProductAdapter.
            layoutType = size.x == 1024 ? 0 : size.x == 1920 ? 1 : -1;
            LinearLayout layout = new LinearLayout(presentation.getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView nameTv = new TextView(presentation.getContext());
            nameTv.setText(R.string.app_name);
            layout.addView(nameTv);
            saleLv = new ListView(presentation.getContext());
            saleLv.setId(android.R.id.list);
            layout.addView(saleLv);
            presentation.setContentView(layout);
            presentation.show();
            // Registration comes after saleLv exists, so no event can reach showSale with a null
            // list view.
            BusProvider.getInstance().register(this);
            showSale();
        }
        return START_STICKY;
    }

    @Subscribe
    public void onSaleEvent(SaleEvent event) {
        if (event.getType() == 4) {
            showSale();
        }
    }

    /** The sale's lines as the customer sees them (convert2CDGroupProduct), in the adapter for the display. */
    private void showSale() {
        List<CDGroupProduct> lines = new ArrayList<>();
        List<CDProduct> products = new ArrayList<>();
        // Each group adds its whole line to lines. It adds to products only its main product when
        // it has one, else all its sub-products, so a group with a main product is one row in the
        // sized layouts.
        for (GroupProduct groupProduct : AppState.sellingManager.groupProducts) {
            CDGroupProduct line = groupProduct.convert2CDGroupProduct();
            lines.add(line);
            if (line.getMainCDProduct() != null) {
                products.add(line.getMainCDProduct());
            } else {
                products.addAll(line.getCdProducts());
            }
        }
        saleLv.setAdapter(layoutType < 0 ? new SaleProductAdapter(presentation.getContext(), lines)
                : new PresentationAdapter(presentation.getContext(), layoutType, products));
    }

    @Override
    public void onDestroy() {
        // The null check stops a service that quit for lack of a display from unregistering a
        // subscriber it never registered, which Otto rejects by throwing.
        if (presentation != null) {
            BusProvider.getInstance().unregister(this);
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
