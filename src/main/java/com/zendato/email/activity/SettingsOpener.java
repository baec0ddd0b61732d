/*
 * Opens the settings activity from a menu action with a slide-left transition, whatever action
 * item was chosen. The title comes from the pane controller's current fragment.
 */
package com.zendato.email.activity;

import com.zendato.email.R;
import com.zendato.email.activity.settings.MailSettingsActivity;
import com.zendato.email.view.ActionItem;
import com.zendato.email.view.MenuActionListener;

final class SettingsOpener implements MenuActionListener {
    
	final MailMessageActivity activity;
    
	SettingsOpener(MailMessageActivity mailmessageactivity)
    {
        super();
        activity = mailmessageactivity;
    }

    @Override
    public final void onActionSelected(ActionItem actionitem)
    {
        MailFragment mailfragment1 = activity.paneController.getCurrentFragment();
        MailSettingsActivity.launch(activity, mailfragment1.title);
        activity.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_from_right);
    }    
}
