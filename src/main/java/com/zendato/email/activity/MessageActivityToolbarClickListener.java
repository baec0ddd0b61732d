package com.zendato.email.activity;

import android.view.View;

import com.zendato.email.R;

/**
 * Maps each toolbar button to an action code on the current fragment. Clicks are dropped while no
 * fragment is current.
 */
final class MessageActivityToolbarClickListener implements android.view.View.OnClickListener {

    final MailMessageActivity activity;

    MessageActivityToolbarClickListener(MailMessageActivity mailmessageactivity)
    {
        super();
        activity = mailmessageactivity;
    }

    @Override
	public final void onClick(View view)
    {
        MailFragment mailfragment1 = activity.paneController.getCurrentFragment();
        switch(view.getId())
        {
        case R.id.btn_write_mail:
            if(mailfragment1 != null)
                mailfragment1.onActionSelected(6, view);
            break;

        case R.id.btn_edit_left:
            if(mailfragment1 != null)
                mailfragment1.onActionSelected(2, view);
            break;

        case R.id.btn_edit_middle:
            if(mailfragment1 != null)
                mailfragment1.onActionSelected(3, view);
            break;

        case R.id.btn_edit_right:
            if(mailfragment1 != null)
                mailfragment1.onActionSelected(4, view);
            break;

        case R.id.btn_check_mail:
            if(mailfragment1 != null)
                mailfragment1.onActionSelected(5, view);
            break;

        // Unlisted view ids are ignored.
        default:
            break;
        }
    }
}
