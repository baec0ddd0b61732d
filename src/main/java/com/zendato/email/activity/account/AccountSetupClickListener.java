/*
 * Handles the two title buttons of the account entry screen. The left button reports cancellation
 * to the fragment's resultListener. The right button reads the form, checks or completes the
 * address according to the setup mode and provider, and starts a MailAccountTask with the
 * collected values. In automatic mode (0) a progress dialog is shown while the task runs. Every
 * invalid address shows the same error dialog and moves focus back to the address field without
 * starting the task.
 */
package com.zendato.email.activity.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.mail.MailAddress;
import com.zendato.email.provider.AccountProvider;
import com.zendato.email.provider.ProviderEntry;
import com.zendato.email.util.EmailUtility;
import com.zendato.email.view.DialogFactory;

final class AccountSetupClickListener implements View.OnClickListener
{
	final MailAccountSetupAccountFragment fragment;
	
	AccountSetupClickListener(MailAccountSetupAccountFragment accountfragment) {
		this.fragment = accountfragment;
	}
	
    @Override
    public void onClick(final View view)
    {
        // These locals are filled only on the right-button path and stay null for the left button.
        String userName = null;
        String fullMailAddress = null;
        String hashedPassword = null;
        String uriStr = null;
        int id = view.getId();
        switch (id)
        {
            case R.id.btn_title_left:
                if (this.fragment.resultListener != null)
                {
                    AccountSetupResultListener resultListener = this.fragment.resultListener;
                    resultListener.onCancelled();
                }
                break;
            case R.id.btn_title_right:
                userName = this.fragment.displayNameEdit.getText().toString();
                fullMailAddress = this.fragment.emailEdit.getText().toString().trim();
                String password = this.fragment.passwordEdit.getText().toString();
                // The password is trimmed before EmailUtility.encrypt, so leading or trailing
                // spaces never reach the task; the display name is kept as typed.
                hashedPassword = EmailUtility.encrypt(password.trim());
                uriStr = this.fragment.storeUriEdit.getText().toString().trim();
                // Manual mode (2) only checks the address syntax with MailAddress.isValid;
                // MailAccountTask chooses the provider later.
                if (this.fragment.setupMode == 2)
                {
                    if (!MailAddress.isValid(fullMailAddress))
                    {
                        DialogFactory.createMessageDialog(this.fragment.activity, R.string.message_err_dlg_mail_address_invalid, 4278190080L, null).show();
                        this.fragment.emailEdit.requestFocus();
                        break;
                    }
                }
                else if (this.fragment.provider.domain != null && this.fragment.provider.domain.length() == 0)
                {
                    if (fullMailAddress.indexOf('@') == -1)
                    {
                        DialogFactory.createMessageDialog(this.fragment.activity, R.string.message_err_dlg_mail_address_invalid, 4278190080L, null).show();
                        this.fragment.emailEdit.requestFocus();
                        return;
                    }
                    // split drops trailing empty strings, so "user@" gives one part and "a@b@c"
                    // gives three; both are rejected.
                    String[] parts = fullMailAddress.split("@");
                    if (parts == null || parts.length != 2 || TextUtils.isEmpty(parts[1]))
                    {
                        DialogFactory.createMessageDialog(this.fragment.activity, R.string.message_err_dlg_mail_address_invalid, 4278190080L, null).show();
                        this.fragment.emailEdit.requestFocus();
                        return;
                    }
                    ProviderEntry ProviderEntry = AccountProvider.findProviderByDomain(this.fragment.activity, parts[1]);
                    if (ProviderEntry == null)
                    {
                        DialogFactory.createMessageDialog(this.fragment.activity, R.string.message_err_dlg_mail_address_invalid, 4278190080L, null).show();
                        this.fragment.emailEdit.requestFocus();
                        return;
                    }
                    this.fragment.provider = ProviderEntry;
                }
                else if (fullMailAddress.indexOf('@') == -1)
                {
                    // With a fixed provider domain, a bare user name is completed, e.g. "user"
                    // becomes "user@" followed by the provider's domain.
                    fullMailAddress = String.format("%s@%s", new Object[] { fullMailAddress, this.fragment.provider.domain });
                }
                else
                {
                    // An address that already contains '@' is only checked for one non-empty
                    // domain part; that domain is not compared with the provider's.
                    String[] parts = fullMailAddress.split("@");
                    if (parts == null || parts.length != 2 || TextUtils.isEmpty(parts[1]))
                    {
                        DialogFactory.createMessageDialog(this.fragment.activity, R.string.message_err_dlg_mail_address_invalid, 4278190080L, null).show();
                        this.fragment.emailEdit.requestFocus();
                        return;
                    }
                }

                // The check runs in the background and reports back through the fragment, so
                // onClick returns at once.
                MailAccountTask localAccountCheckTask = new MailAccountTask(this.fragment, userName, fullMailAddress, hashedPassword, uriStr);
                localAccountCheckTask.execute(new Void[0]);
                // Only automatic mode shows the progress dialog; MailAccountTask and
                // MailboxLoadListener cancel it when they finish or fail.
                if (this.fragment.setupMode == 0)
                {
                    this.fragment.progressDialog = DialogFactory.createDialog(this.fragment.activity, R.layout.dialog_progress);
                    TextView textView = (TextView) this.fragment.progressDialog.findViewById(R.id.text_progress_message);
                    textView.setText(R.string.status_progress_checking_account);
                    // ProgressDismissListener clears the fragment's reference to the dialog when
                    // it closes.
                    this.fragment.progressDialog.setOnDismissListener(new ProgressDismissListener(this));
                    this.fragment.progressDialog.show();
                }
                break;
        }
    }
}
