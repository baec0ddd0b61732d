package com.zendato.email.activity.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class EditTextCompose extends EditText {
    private BackKeyListener backKeyListener;
    private SelectionChangedListener selectionListener;

    public EditTextCompose(Context context) {
        super(context);
    }

    public EditTextCompose(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextCompose(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only one listener is kept; setting another replaces it.
     */
    public final void setBackKeyListener(BackKeyListener listener) {
        this.backKeyListener = listener;
    }

    public final void setSelectionListener(SelectionChangedListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Back key release (keycode 4, action 1) clears focus before the listener runs. The event
     * always continues to super, so it is never consumed here.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == 4 && event.getAction() == 1) {
            clearFocus();
            if (this.backKeyListener != null) {
                BackKeyListener listener = this.backKeyListener;
                getText().toString();
                listener.onBackKey();
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Every selection change is forwarded. With no listener set, nothing happens.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selStart, selEnd);
        }
    }
}
