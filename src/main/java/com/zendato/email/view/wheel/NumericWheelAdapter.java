/*
 * Supplies wheel items for consecutive integers from minValue to maxValue, each shown as a string
 * or through an optional format.
 */
package com.zendato.email.view.wheel;

import android.content.Context;

/**
 * Wheel items for the numbers from min to max, by default the hours 1 to 12.
 */
public class NumericWheelAdapter extends WheelAdapter {

    private final int minValue;

    private final int maxValue;

    private final String format;

    public NumericWheelAdapter(Context context) {
        this(context, 1, 12, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // Both ends count: 1 to 12 gives 12 items.
        return maxValue - minValue + 1;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        // With the format "%02d", index 4 from a minimum of 1 shows "05".
        return format != null ? String.format(format, value) : Integer.toString(value);
    }
}
