package com.zendato.email.view;

import android.content.Context;

/**
 * Dialog Builder.
 */
public final class DialogBuilder {

    /**
     * Each build() call creates a new dialog from these params; the builder keeps no reference to
     * it.
     */
    private DialogParams dialogParams = null;

    /**
     * @param context context
     * @param layoutId layoutId
     */
    public DialogBuilder(final Context context, final int layoutId) {
        // Initiate with Context, Layout Id
        dialogParams = new DialogParams(context, layoutId);
    }

    /**
     * @return Dialog instance
     */
    public final ThemedDialog build() {
        // Build ThemedDialog
        return new ThemedDialog(dialogParams.context, dialogParams.layoutId);
    }
}
