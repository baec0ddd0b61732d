package com.zendato.email.view;

import android.content.DialogInterface;

/**
 * Input Callback.
 */
public interface InputCallback {

    /**
     * Event when Input.
     * @param dialog Dialog
     * @param which button which is pressed
     * @param input input value
     */
    public void onInputResult(final DialogInterface dialog, final int which, final String input);
}
