/*
 * Watches key events before the input method handles them. On back-key release it drops focus and
 * then calls the listener, so the listener sees the field already unfocused.
 */
package com.zendato.email.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * A one-line input that tells its listener when the back key closes the keyboard.
 */
public class EditTextInput extends EditText {
    private ConfirmListener backKeyListener;

    public EditTextInput(Context context) {
        super(context);
    }

    public EditTextInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setBackKeyListener(ConfirmListener listener) {
        this.backKeyListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release is matched, so the down event passes untouched and the listener fires
        // once per press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            clearFocus();
            if (this.backKeyListener != null) {
                ConfirmListener listener = this.backKeyListener;
                getText().toString();
                listener.onConfirm();
            }
        }
        // The event always continues to the superclass, so it is not consumed here.
        return super.onKeyPreIme(keyCode, event);
    }
}
