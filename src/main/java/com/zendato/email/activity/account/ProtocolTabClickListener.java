/*
 * Switches the manual setup protocol between POP3 and IMAP from the two tab buttons, marks the
 * chosen tab with themed drawables and tells the fragment about the change.
 */
package com.zendato.email.activity.account;

import android.view.View;

import com.zendato.email.R;
import com.zendato.email.util.ThemeHelper;

final class ProtocolTabClickListener implements View.OnClickListener
{
	final MailAccountSetupAccountFragment fragment;
	
	ProtocolTabClickListener(MailAccountSetupAccountFragment accountfragment) {
		this.fragment = accountfragment;
	}
	
    @Override
    public void onClick(final View view)
    {
        switch (view.getId())
        {
            case R.id.btn_tab_pop3:
                // Protocol 0 is POP3 and 1 is IMAP; MailAccountTask uses these values to match a
                // provider or to build a generic account.
                this.fragment.protocol = 0;
                this.fragment.pop3Tab.setBackgroundResource(ThemeHelper.getThemedResource(R.drawable.btn_tab_enable));
                this.fragment.imapTab.setBackgroundResource(ThemeHelper.getThemedResource(R.drawable.btn_tab_disable));
                break;
            case R.id.btn_tab_imap:
                this.fragment.protocol = 1;
                this.fragment.pop3Tab.setBackgroundResource(ThemeHelper.getThemedResource(R.drawable.btn_tab_disable));
                this.fragment.imapTab.setBackgroundResource(ThemeHelper.getThemedResource(R.drawable.btn_tab_enable));
                break;
        }
        // Runs for any click routed to this listener; a click from another view leaves the
        // protocol unchanged and still triggers it.
        this.fragment.onProtocolChanged(this.fragment.protocol);
    }
}
