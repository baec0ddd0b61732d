/*
 * Image span created with a null bitmap, carrying a label and an index that are read through
 * getters.
 */
package com.zendato.email.view;

import android.graphics.Bitmap;
import android.text.style.ImageSpan;

public final class TaggedImageSpan extends ImageSpan {
    
    private String label;
    
    private int index;

    protected TaggedImageSpan() {
        super((Bitmap)null);
    }

    public final String getLabel() {
        return label;
    }

    public final int getIndex() {
        return index;
    }

}
