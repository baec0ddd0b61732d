/*
 * Handles the buttons of the delete-account confirmation that OptionClickListener opens. The
 * positive button shows a progress dialog with a deleting message and then starts a
 * DeleteAccountTask for the fragment. Whichever button was pressed, the confirmation is dismissed
 * afterwards.
 */
package com.zendato.email.activity.account;

import android.content.DialogInterface;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.view.DialogFactory;
import com.zendato.email.view.OnDialogButtonListener;

final class DeleteAccountDialogListener implements OnDialogButtonListener
{
    final OptionClickListener clickListener;

    DeleteAccountDialogListener(OptionClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    public final void onButtonClick(DialogInterface dialogInterface, int i)
    {
        if(i == DialogInterface.BUTTON_POSITIVE)
        {
        	// The progress dialog is stored on the fragment, not in a local. It is shown before
        	// the task is executed, so it is already on screen when the task starts.
        	clickListener.fragment.progressDialog = DialogFactory.createDialog(clickListener.fragment.activity, R.layout.dialog_progress);
        	((TextView) clickListener.fragment.progressDialog.findViewById(R.id.text_progress_message)).setText(R.string.status_progress_deleting);
        	clickListener.fragment.progressDialog.show();
            clickListener.fragment.deleteTask = new DeleteAccountTask(clickListener.fragment, (byte) 0);
            clickListener.fragment.deleteTask.execute(new Void[0]);
        }
        dialogInterface.dismiss();
    }
}
