package cn.valririo.www.app;

/**
 * The program's Application as the tests run it (robolectric.properties): when a test ends, its request queue's
 * requests are cancelled and the queue stopped, so their late answers can't reach the next test's screens.
 */
public class TestManagerApp extends ManagerApp {

    @Override
    public void onTerminate() {
        getRequestQueue().cancelAll(request -> true);
        getRequestQueue().stop();
        super.onTerminate();
    }
}
