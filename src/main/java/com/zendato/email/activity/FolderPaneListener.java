/*
 * Handles callbacks from the folder list pane of MailMessageActivity. A folder click pushes a
 * query list or message list fragment that is wired to the activity's listeners and preselected
 * with currentMessageId. Opening a folder stacks a status entry and posts a last-update display.
 * Cancel pops back toward the root. The remaining callbacks enable, show or relabel the activity's
 * bottom edit buttons, or open the sliding menu.
 */
package com.zendato.email.activity;

import android.view.View;

import com.zendato.email.R;

final class FolderPaneListener implements FolderListCallbacks {
	final MailMessageActivity activity;
    
    FolderPaneListener(MailMessageActivity mailmessageactivity)
    {
        super();
        activity = mailmessageactivity;
    }

	@Override
	public final void onActionStateChanged(int i, boolean flag)
    {
        // Action 2 drives the left edit button and action 4 the right one; 3 and every other code
        // change nothing.
        switch(i)
        {
        case 2: // '\002'
        	activity.btnEditLeft.setEnabled(flag);
            return;

        case 4: // '\004'
        	activity.btnEditRight.setEnabled(flag);
            return;

        case 3: // '\003'
        default:
            return;
        }
    }

	@Override
	public final void onCancel()
    {
        // At the root there is nothing to pop, so the status stack and the last-update text stay
        // as they are. Otherwise the whole stack is cleared and the saved lastUpdateTime is shown.
        if(!activity.paneController.isAtRoot())
        {
            activity.paneController.popFragment(R.anim.slide_from_left, R.anim.slide_to_right);
            activity.clearStatus();
            activity.showLastUpdate(activity.lastUpdateTime, false);
        }
    }

	@Override
	public final void onFolderClick(MailFolderListFragment mailfolderlistfragment, long l, long l1)
    {
        // Ids -4 and -3 open a MailMessageQueryListFragment with query callbacks; every other id
        // opens a plain MailMessageListFragment. Both slide in from the right.
        if(l1 == -4L || l1 == -3L)
        {
            MailMessageQueryListFragment mailmessagequerylistfragment = MailMessageQueryListFragment.newInstance(activity, mailfolderlistfragment.title, l, l1);
            mailmessagequerylistfragment.setCallbacks(activity.queryListListener);
            mailmessagequerylistfragment.setSelectedItemId(activity.currentMessageId);
            activity.paneController.pushFragment(mailmessagequerylistfragment, R.anim.slide_to_left, R.anim.slide_from_right);
            return;
        } else
        {
            MailMessageListFragment mailmessagelistfragment = MailMessageListFragment.newInstance(activity, mailfolderlistfragment.title, l, l1);
            mailmessagelistfragment.setListener(activity.messageListListener);
            mailmessagelistfragment.setSelectedItemId(activity.currentMessageId);
            activity.paneController.pushFragment(mailmessagelistfragment, R.anim.slide_to_left, R.anim.slide_from_right);
            return;
        }
    }

	@Override
	public final void onFolderOpen(MailFolderListFragment mailfolderlistfragment, long l, long l1)
    {
        // Non-positive ids are ignored. The last-update display is posted, so it runs after this
        // callback and addStatus return.
        if(l > 0L)
        {
            MailMessageActivity.handler.post(new FolderPaneRunnable(this, l1));
            activity.addStatus(mailfolderlistfragment.getFragmentType(), l, 0, l1);
        }
    }

	@Override
	public final void onUpdate()
    {
        if(!activity.slidingMenu.isShowing())
            activity.slidingMenu.toggle();
    }

	@Override
	public final void setRefreshing(boolean flag)
    {
        // True hides the progress row and turns the right button into an enabled create action.
        // False shows the progress row and disables the left and right buttons, leaving their text
        // as it was.
        if(flag)
        {
        	activity.layoutBottomProgress.setVisibility(View.INVISIBLE);
        	activity.btnEditMiddle.setVisibility(View.GONE);
        	activity.btnEditRight.setText(R.string.create_action);
            activity.btnEditLeft.setEnabled(false);
            activity.btnEditRight.setEnabled(true);
            return;
        } else
        {
        	activity.layoutBottomProgress.setVisibility(View.VISIBLE);
        	activity.btnEditMiddle.setVisibility(View.GONE);
        	activity.btnEditLeft.setEnabled(false);
        	activity.btnEditRight.setEnabled(false);
            return;
        }
    }

}
