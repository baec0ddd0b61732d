/*
 * Holds the context and layout id that DialogBuilder hands to the ThemedDialog constructor.
 */
package com.zendato.email.view;

import android.content.Context;

import com.zendato.email.R;

/**
 * Dialog Parameters.
 */
public final class DialogParams {

    public Context context = null;
    /**
     * The constructor always overwrites this default with its argument.
     */
    public int layoutId = R.layout.dialog_message;

    /**
     * @param context context
     * @param layoutId layoutId
     */
    public DialogParams(final Context context, final int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }
}
