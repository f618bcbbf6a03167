/*
 * Builds a code field and two buttons. onKeyDown feeds key presses into the field itself, and
 * pickUp looks the code up as an orderNo among self-service orders. The first match goes to
 * SelfOrderGetActivity.takeIntoSale before the pop-up closes. close removes the fragment with an
 * immediate commit, then points the activity's currentFragment at whatever now sits in the content
 * container.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.List;

import app.db.SelfServiceOrderDao;
import cn.leapad.valririo.sync.entity.SyncSelfServiceOrder;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/**
 * Scan-to-pick-up: the code a customer shows (the self-order's number) is scanned or typed; the
 * order's items go into the current sale and the order is marked taken. The screen hands every key to
 * this pop-up, so a scanner's digits and its enter land here.
 */
public class PopScanToPickupFragment extends BaseFragment {

    private EditText codeEt;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan_to_pickup, container, false);
        codeEt = view.findViewById(R.id.code_et);
        view.findViewById(R.id.cancel_btn).setOnClickListener(v -> close());
        view.findViewById(R.id.ok_btn).setOnClickListener(v -> pickUp());
        return view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Events other than key-down, such as key-up, are consumed with no effect, so one press
        // adds one character.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            pickUp();
        } else if (keyCode == KeyEvent.KEYCODE_DEL) {
            // Delete drops the last character. On an empty field it just sets the same empty text
            // again.
            String code = codeEt.getText().toString();
            codeEt.setText(code.isEmpty() ? code : code.substring(0, code.length() - 1));
        } else if (event.getUnicodeChar() != 0) {
            codeEt.append(String.valueOf((char) event.getUnicodeChar()));
        }
        return true;
    }

    private void pickUp() {
        String code = codeEt.getText().toString().trim();
        // An empty code skips the query and is handled like an unknown one.
        List<SyncSelfServiceOrder> orders = TextUtils.isEmpty(code) ? null
                : SelfServiceOrderDao.getInstance().queryOrders("orderNo=?", new String[]{code});
        if (orders == null || orders.isEmpty()) {
            showToast(R.string.scan_to_pickup_not_found);
            // The field is emptied on a miss, so the next scan starts fresh instead of appending
            // to the failed code.
            codeEt.setText("");
            return;
        }
        SelfOrderGetActivity.takeIntoSale(orders.get(0));
        showToast(R.string.scan_to_pickup_done);
        close();
    }

    @Override
    public boolean onBackPressed() {
        close();
        return true;
    }

    /** The screen shows this pop-up off the back stack, so it takes itself away. */
    private void close() {
        BaseActivity activity = (BaseActivity) getActivity();
        // The removal commits now, so the lookup that follows no longer finds this fragment. It
        // sees the fragment beneath it, or null.
        getParentFragmentManager().beginTransaction().remove(this).commitNowAllowingStateLoss();
        Fragment top = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        activity.currentFragment = top instanceof BaseFragment ? (BaseFragment) top : null;
    }
}
