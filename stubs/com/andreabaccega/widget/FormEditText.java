package com.andreabaccega.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Stand-in for android-form-edittext's FormEditText (no registry serves it): an EditText whose
 * testValidity() refuses an empty text (and, for a number field, a text that is no number),
 * marking the field with the error.
 */
public class FormEditText extends EditText {

    private boolean emptyAllowed;

    public FormEditText(Context context) {
        super(context);
    }

    public FormEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyAllowed = attrs != null && attrs.getAttributeBooleanValue(null, "emptyAllowed", false);
    }

    public void setEmptyAllowed(boolean emptyAllowed) {
        this.emptyAllowed = emptyAllowed;
    }

    public boolean testValidity() {
        String text = getText().toString().trim();
        if (text.isEmpty()) {
            if (emptyAllowed) {
                return true;
            }
            setError("不能为空");
            return false;
        }
        if ((getInputType() & android.text.InputType.TYPE_CLASS_NUMBER) != 0) {
            try {
                new java.math.BigDecimal(text);
            } catch (NumberFormatException e) {
                setError("请输入数字");
                return false;
            }
        }
        return true;
    }
}
