/*
 * Handles the buttons of the warning PollLimitSelectListener shows when too many folders would be
 * polled. Any button only dismisses the dialog.
 */
package com.zendato.email.activity.account;

import android.content.DialogInterface;

import com.zendato.email.view.OnDialogButtonListener;

final class PollLimitDismissListener implements OnDialogButtonListener
{
    final PollLimitSelectListener parentListener;

    PollLimitDismissListener(PollLimitSelectListener parentListener1)
    {
        parentListener = parentListener1;
    }

    public final void onButtonClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
