/*
 * Routes clicks on the account options screen's buttons by view id. The signature button either
 * calls the fragment's accountOptionListener or opens the editor through MailOptionResultActivity.
 * The delete button asks for confirmation through DeleteAccountDialogListener. The title views
 * post scroll runnables to the option list, and the right title button starts a refresh.
 */
package com.zendato.email.activity.account;

import android.view.View;

import com.zendato.email.R;
import com.zendato.email.activity.MailOptionResultActivity;
import com.zendato.email.view.DialogFactory;

final class OptionClickListener implements View.OnClickListener
{
    final MailAccountSetupOptionAccountFragment fragment;

    OptionClickListener(MailAccountSetupOptionAccountFragment mailaccountsetupoptionaccountfragment)
    {
        fragment = mailaccountsetupoptionaccountfragment;
    }

public final void onClick(View view)
{
    switch(view.getId())
    {
    case R.id.btn_signature_editor: 
        if(fragment.accountOptionListener != null) {
            fragment.accountOptionListener.onAccountEmailChanged(fragment, fragment.currentAccount.signature);
        } else {
            MailOptionResultActivity.launchSignatureEditor(fragment.activity, fragment, fragment.currentAccount.signature);
        }
        break;

    case R.id.btn_account_delete: 
        // The message is formatted with the account's display name, and the dialog's buttons are
        // handled by DeleteAccountDialogListener.
        String s = fragment.getString(R.string.account_delete_dlg_instructions_fmt, new Object[] {
            fragment.currentAccount.getDisplayName()
        });
        DialogFactory.createDialog(fragment.activity, null, s, 4278190335L, new DeleteAccountDialogListener(this)).show();
        break;

    case R.id.btn_title_left: 
        // Without an accountOptionListener, this button does nothing.
        if(fragment.accountOptionListener != null) {
            fragment.accountOptionListener.onSetupComplete();
        }
        break;

    case R.id.title_view_left: 
        // Scrolling is posted to optionList rather than done directly, so it runs later from the
        // list's message queue.
        fragment.optionList.post(new AccountOptionsScrollToTopRunnable(this));
        break;

    case R.id.title_view_right: 
        fragment.optionList.post(new AccountOptionsScrollToBottomRunnable(this));
        break;

    case R.id.btn_title_right: 
        // A refresh starts only while syncState is 0; a click in any other state is ignored.
        if(fragment.syncState == 0)
            (new RefreshListener(fragment, (byte) 0)).execute(new Void[0]);
        break;

    default:
        break;
    }
}

}
