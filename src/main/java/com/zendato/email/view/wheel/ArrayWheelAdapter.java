/*
 * Supplies wheel items from an array, showing each element through String.valueOf.
 */
package com.zendato.email.view.wheel;

import android.content.Context;

/**
 * Wheel items from an array of labels.
 */
public class ArrayWheelAdapter extends WheelAdapter {

    private final Object[] items;

    public ArrayWheelAdapter(Context context, Object[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Indexes outside the array give null, which the wheel skips when drawing beyond either
        // end.
        return index >= 0 && index < items.length ? String.valueOf(items[index]) : null;
    }
}
