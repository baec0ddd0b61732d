package com.zendato.email.view.wheel;

import android.content.Context;
import android.graphics.Color;

/**
 * The items a WheelView shows, as text, and the style they are drawn in.
 */
public abstract class WheelAdapter {

    final Context context;

    int textColor = Color.GRAY;

    float textSizeSp = 16f;

    float itemPaddingDip = 4f;

    WheelAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);

    /**
     * Draws the items in the wheel's large dark text.
     */
    public void prepareTextStyle() {
        textColor = Color.BLACK;
        textSizeSp = 22f;
    }

    /**
     * Gives each item the wheel's roomy row height.
     */
    public void prepareItemStyle() {
        itemPaddingDip = 10f;
    }
}
