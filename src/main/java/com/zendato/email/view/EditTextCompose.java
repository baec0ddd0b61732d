package com.zendato.email.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * The message body editor: it tells its listeners when the back key closes the keyboard and when
 * the selection moves.
 */
public class EditTextCompose extends EditText {
    private ConfirmListener backKeyListener;
    private SizeChangeListener selectionListener;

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
    public final void setBackKeyListener(ConfirmListener listener) {
        this.backKeyListener = listener;
    }

    public final void setEditorCallback(ConfirmListener listener) {
        setBackKeyListener(listener);
    }

    public final void setEditorListener(ConfirmListener listener) {
        setBackKeyListener(listener);
    }

    public final void setSelectionListener(SizeChangeListener listener) {
        this.selectionListener = listener;
    }

    public final void setSelectionWatcher(SizeChangeListener listener) {
        setSelectionListener(listener);
    }

    public final void setSizeChangeListener(SizeChangeListener listener) {
        setSelectionListener(listener);
    }

    /**
     * Back key release (KEYCODE_BACK, ACTION_UP) clears focus before the listener runs. The event
     * always continues to super, so it is never consumed here.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            clearFocus();
            if (this.backKeyListener != null) {
                ConfirmListener listener = this.backKeyListener;
                getText().toString();
                listener.onConfirm();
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
            selectionListener.onSizeChanged(selStart, selEnd);
        }
    }
}
