package com.zendato.email.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Editor for a signature's HTML source, in a fixed-width font.
 */
public class EditTextHtmlCode extends EditText {

    public EditTextHtmlCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.MONOSPACE);
    }
}
