package cn.valririo.www.otto;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The one Otto bus of the program. Screens register in onCreate/onResume and unregister when closed;
 * an event posted from any thread is delivered on the main thread.
 */
public final class BusProvider extends Bus {

    private static final BusProvider BUS = new BusProvider();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BusProvider() {
        super(ThreadEnforcer.ANY);
    }

    public static BusProvider getInstance() {
        return BUS;
    }

    @Override
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            mainHandler.post(() -> BusProvider.super.post(event));
        }
    }
}
