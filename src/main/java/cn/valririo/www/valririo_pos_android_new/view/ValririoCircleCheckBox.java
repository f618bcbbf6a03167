package cn.valririo.www.valririo_pos_android_new.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/** The app's round check box: a check box whose state the screens set and read as "isChecked". */
public class ValririoCircleCheckBox extends AppCompatCheckBox {

    public ValririoCircleCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsChecked(boolean checked) {
        setChecked(checked);
    }

    public boolean getIsChecked() {
        return isChecked();
    }
}
