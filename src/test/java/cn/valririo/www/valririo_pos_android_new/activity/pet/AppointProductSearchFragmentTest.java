/*
 * Checks the pet area's appointment product picker against the local product table. Two enabled
 * products are saved, a name fragment is typed into the picker's input to filter the list, and
 * tapping the one match must hand a Product to the listener at quantity 1 and close the picker.
 * The @After deletes exactly the two uids saved here, so the product table ends as it started.
 */
package cn.valririo.www.valririo_pos_android_new.activity.pet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicReference;

import app.db.DbHelper;
import app.db.ProductDao;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkProduct;

/** The appointment product picker: products found as the name is typed, the one tapped handed over at quantity 1. */
@RunWith(RobolectricTestRunner.class)
public class AppointProductSearchFragmentTest {

    @After
    public void removeProducts() {
        // Deletes only the uids this test saved, so products from other tests are left alone.
        DbHelper.getDatabase().delete("product", "uid IN (7701, 7702)", null);
    }

    /**
     * Saves an enabled product priced from the given string, with barcode "69" plus the uid; for
     * example 7701 gets "697701".
     */
    private static void save(long uid, String name, String price) {
        SdkProduct product = new SdkProduct(uid);
        product.setName(name);
        product.setBarcode("69" + uid);
        product.setSellPrice(new BigDecimal(price));
        product.setEnable(1);
        ProductDao.getInstance().saveProduct(product);
    }

    @Test
    public void productTypedAndPickedGoesToTheListener() {
        save(7701, "宠物洗澡", "58");
        save(7702, "宠物美容", "128");
        PetAreaActivity activity = Robolectric.setupActivity(PetAreaActivity.class);
        AppointProductSearchFragment fragment = AppointProductSearchFragment.newInstance(1);
        // An AtomicReference holds whatever the fragment hands over, so the test can read it after
        // the click.
        AtomicReference<Product> picked = new AtomicReference<>();
        fragment.setProductSelectedListener(picked::set);
        activity.showFragment(fragment);
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) fragment.getView().findViewById(R.id.input_et)).setText("美容");
        // Only "宠物美容" of the two saved names contains "美容", so one row is expected. The count is
        // read right after setText with no looper idle, so the test relies on the list filtering
        // as the text changes.
        ListView list = fragment.getView().findViewById(R.id.product_list);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("宠物美容", picked.get().getSdkProduct().getName());
        // compareTo is used instead of equals so that a different scale still passes. Quantity 1
        // at price 128 must give amount 128.
        assertEquals(0, BigDecimal.ONE.compareTo(picked.get().getQty()));
        assertEquals(0, new BigDecimal("128").compareTo(picked.get().getAmount()));
        // No fragment may be left in android.R.id.content once the product is picked.
        assertNull(activity.getSupportFragmentManager().findFragmentById(android.R.id.content));
    }
}
