/*
 * Handles clicks on both buttons of the input dialog built by InputDialogHelper and reports the
 * result through the helper's callback field, reading the helper's dialog and input view at click
 * time.
 */
package com.zendato.email.view;

import android.app.AlertDialog;
import android.view.View;

import com.zendato.email.R;
import com.zendato.email.debug.DebugLog;

/**
 * When OK or Cancel button is clicked.
 *
 */
final class InputClickListener implements View.OnClickListener {

    final InputDialogHelper owner;

    /**
     * @param inputDialogHelper dialog
     */
    InputClickListener(final InputDialogHelper inputDialogHelper) {
        // Initiate.
        this.owner = inputDialogHelper;
    }

    @Override
    public final void onClick(final View v) {

        // Callback
        if (owner.callback != null) {
            // Any exception from the callback or from reading the input is logged and not passed
            // on, so a click never throws.
            try {
                // Which button is pressed.
                switch (v.getId()) {
                
                case R.id.dialog_button1: {
                    // OK button is pressed.
                    // Callback with Result.
                    owner.callback.onInputResult(owner.dialog, AlertDialog.BUTTON_POSITIVE, owner.inputView.getText().toString());
                }
                    break;
                    
                // Cancel reports BUTTON_NEGATIVE with a null input, so a callback must check which
                // before using the text.
                case R.id.dialog_button2:
                    // Pass null when Cancel.
                    owner.callback.onInputResult(owner.dialog, AlertDialog.BUTTON_NEGATIVE, null);
                    break;
                default:
                    break;
                }

            } catch (final Exception e) {
                DebugLog.error("ZENDATO_MAIL", "Exception=" + e.getMessage(), e);
            }
        }
    }
}
