/* Working replacement for travijuu's NumberPicker view (not served): a value kept within min and max, with - and + buttons. */
package com.travijuu.numberpicker.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NumberPicker extends LinearLayout {

    public enum ActionEnum { INCREMENT, DECREMENT, MANUAL }

    public interface ValueChangedListener {
        void valueChanged(int value, ActionEnum action);
    }

    private int min = 0;
    private int max = 999999;
    private int value = 1;
    /**
     * The value shows in a plain TextView, so it can't be typed and MANUAL is never reported,
     * unlike the library's editable field.
     */
    private final TextView display;
    private ValueChangedListener listener;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        Button minus = new Button(context);
        minus.setText("\u2212");
        minus.setOnClickListener(v -> change(value - 1, ActionEnum.DECREMENT));
        display = new TextView(context);
        display.setMinEms(3);
        display.setGravity(Gravity.CENTER);
        display.setTextSize(20);
        Button plus = new Button(context);
        plus.setText("+");
        plus.setOnClickListener(v -> change(value + 1, ActionEnum.INCREMENT));
        addView(minus);
        addView(display);
        addView(plus);
        show();
    }

    public void setMin(int min) {
        this.min = min;
        setValue(value);
    }

    public void setMax(int max) {
        this.max = max;
        setValue(value);
    }

    /** Sets the value, kept within the bounds, without telling the listener. */
    public void setValue(int value) {
        this.value = Math.max(min, Math.min(max, value));
        show();
    }

    public void setValueChangedListener(ValueChangedListener listener) {
        this.listener = listener;
    }

    private void change(int wanted, ActionEnum action) {
        int before = value;
        setValue(wanted);
        // Past a bound nothing is reported; the library has a separate limit-exceeded listener.
        if (value != before && listener != null) {
            listener.valueChanged(value, action);
        }
    }

    private void show() {
        if (display != null) {
            display.setText(String.valueOf(value));
        }
    }
}
