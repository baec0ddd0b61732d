package com.zendato.email.activity;

import android.content.DialogInterface;

import com.zendato.email.view.OnDialogButtonListener;

/**
 * The positive button sends the error report from the current account. Any button closes the
 * dialog.
 */
final class ErrorReportDialogListener implements OnDialogButtonListener {

    final MailMessageCompose compose;

    private final StringBuffer report;

    ErrorReportDialogListener(MailMessageCompose compose, StringBuffer report) {
        this.compose = compose;
        this.report = report;
    }

    @Override
    public final void onButtonClick(DialogInterface dialog, int buttonId) {
        dialog.dismiss();
        if (buttonId == DialogInterface.BUTTON_POSITIVE) {
            MailMessageCompose.sendErrorMessage(compose, compose.currentAccount, report.toString());
        }
    }
}
