/*
 * Handles callbacks from the message list fragments of MailMessageActivity. Selecting a message
 * records it as currentMessageId and, on the tablet layout, opens it in the detail pane. Selecting
 * a group stacks a status entry. Going back pops a fragment and restores the status line, or at
 * the root swaps in a folder or account list. A search pushes a thread list. Selection and footer
 * changes set the visibility, labels and enabled state of the three bottom edit buttons.
 */
package com.zendato.email.activity;

import android.view.View;

import com.zendato.email.R;
import com.zendato.email.activity.layout.MailTabletLayout;
import com.zendato.email.activity.layout.DrawerPaneLayout;
import com.zendato.email.debug.DebugLog;

final class MessageListListener implements MailListCallback {
    final MailMessageActivity activity;
    
    MessageListListener(MailMessageActivity mailmessageactivity){
    	super();
    	activity = mailmessageactivity;
   	}
    
    @Override
    public final void onMessageGroupSelected(MailMessageListFragment mailmessagelistfragment, long l, int i, long l1)
    {
        // Non-positive ids are ignored. The last-update display is posted, so it runs after
        // addStatus returns.
        if(l > 0L)
        {
            MailMessageActivity.handler.post(new MessageListRunnable(this, l1));
            activity.addStatus(mailmessagelistfragment.getFragmentType(), l, i, l1);
        }
    }
    
	@Override
	public final void onMessageSelected(long messageId)
    {
		activity.currentMessageId = messageId;
        // Only layout type 2 has a detail pane; on other layouts the id is still stored but
        // nothing is shown.
        if(activity.paneController.getLayoutType() == 2)
        {
            MailMessageViewFragment mailmessageviewfragment = MailMessageViewFragment.newInstance(messageId);
            mailmessageviewfragment.setListener(activity.messageViewListener);
            activity.paneController.showDetailFragment(mailmessageviewfragment);
            MailTabletLayout paneaccountdetailcontroller = (MailTabletLayout)activity.paneController;
            DrawerPaneLayout panedrawerlayout = paneaccountdetailcontroller.paneLayout;
            // The drawer collapses to the single pane only when the layout is in
            // STATE_VISIBLE_DRAWER and the drawer also reports itself visible.
            if(panedrawerlayout.getState() == DrawerPaneLayout.STATE_VISIBLE_DRAWER)
            {
                boolean flag = panedrawerlayout.isDrawerVisible();
                if(flag)
                    panedrawerlayout.showSinglePane();
            }
       } else
       {
           	DebugLog.debug("MailActivity", "MailMessageListFragment.onItemClick - Naver get here !!!");
       }
    }

	@Override
	public final void onRefresh()
    {
        if(!activity.paneController.isAtRoot())
        {
            activity.paneController.popFragment(R.anim.slide_from_left, R.anim.slide_to_right);
            // With no stacked status, no last update is shown.
            if(!activity.isStatusEmpty())
            {
                // isAtRoot is checked again after the pop: if that lands on the root, the whole
                // stack is cleared and lastUpdateTime is shown.
                if(activity.paneController.isAtRoot())
                {
                    activity.clearStatus();
                } else
                {
                    // A popped status shows its own sync time instead of lastUpdateTime.
                    StatusEntry status = activity.popStatus();
                    if(status != null)
                    {
                        activity.showLastUpdate(status.syncTime, false);
                        return;
                    }
                }
                // Reached after clearing at the root, or when popStatus returned null.
                activity.showLastUpdate(activity.lastUpdateTime, false);
            }
        } else
    	if(activity.accountProvider.getCount() == 1) {
    		MailFolderListFragment folderlistfragment = MailFolderListFragment.newInstance(activity, activity.accountProvider.getFirstAccountId());
    		folderlistfragment.setCallbacks(activity.folderListener);
    		activity.paneController.replaceFragment(folderlistfragment, R.anim.slide_from_left, R.anim.slide_to_right);
    	}
    	else
    	{
    		MailFolderAccountListFragment folderaccountlistfragment = MailFolderAccountListFragment.newInstance(activity);
    		folderaccountlistfragment.setListener(activity.folderAccountListener);
    		activity.paneController.replaceFragment(folderaccountlistfragment, R.anim.slide_from_left, R.anim.slide_to_right);
    	}
    }
	
	@Override
	public final void onSearchRequested(MailMessageListFragment mailmessagelistfragment, long l, long l1, String s, String s1)
    {
        MailMessageThreadListFragment mailmessagethreadlistfragment;
        mailmessagethreadlistfragment = MailMessageThreadListFragment.newInstance(activity, mailmessagelistfragment.title, s1, l, l1, s);
        // On the tablet layout, the message open in the view pane becomes currentMailboxId and the
        // thread list's preselected item; the cast expects that pane to hold a
        // MailMessageViewFragment.
        if(activity.paneController.getLayoutType() == 2)
        {
            MailMessageViewFragment mailmessageviewfragment = (MailMessageViewFragment)activity.paneController.getViewFragment();
            activity.currentMailboxId = mailmessageviewfragment.getMessageId();
            mailmessagethreadlistfragment.setSelectedItemId(activity.currentMailboxId);
        }
        mailmessagethreadlistfragment.setListener(activity.threadListListener);
        activity.paneController.pushFragment(mailmessagethreadlistfragment, R.anim.slide_to_left, R.anim.slide_from_right);
    }

	@Override
	public final void onSelectionChanged(boolean flag, boolean flag1, boolean flag2, int i)
    {
        // When flag is set, the progress row hides and the buttons follow the other arguments:
        // flag2 disables the left and middle buttons, and flag1 decides whether the middle one is
        // shown.
        if(flag)
        {
        	activity.layoutBottomProgress.setVisibility(View.INVISIBLE);
        	activity.btnEditLeft.setEnabled(!flag2);
            if(flag1)
            {
                activity.btnEditMiddle.setVisibility(View.VISIBLE);
                activity.btnEditMiddle.setEnabled(!flag2);
            } else
            {
                activity.btnEditMiddle.setVisibility(View.GONE);
            }
            // i is checked as a bit mask in order: 3 (both bits) gives mark, bit 1 gives read, bit
            // 2 gives unread, and neither gives a disabled mark button. The label's string id is
            // also stored as the tag, or 0 when disabled. For example, i = 2 sets
            // unread_btn_action.
            if(3 == i)
            {
                activity.btnEditRight.setTag(Integer.valueOf(R.string.mark_action));
                activity.btnEditRight.setText(R.string.mark_action);
                activity.btnEditRight.setEnabled(true);
            } else
            if((i & 1) != 0)
            {
                activity.btnEditRight.setTag(Integer.valueOf(R.string.read_btn_action));
                activity.btnEditRight.setText(R.string.read_btn_action);
                activity.btnEditRight.setEnabled(true);
            } else
            if((i & 2) != 0)
            {
                activity.btnEditRight.setTag(Integer.valueOf(R.string.unread_btn_action));
                activity.btnEditRight.setText(R.string.unread_btn_action);
                activity.btnEditRight.setEnabled(true);
            } else
            {
                activity.btnEditRight.setTag(Integer.valueOf(0));
                activity.btnEditRight.setText(R.string.mark_action);
                activity.btnEditRight.setEnabled(false);
            }
        } else
        {
        	// With no selection, the progress row returns and all three buttons are disabled,
        	// keeping their labels.
        	activity.layoutBottomProgress.setVisibility(View.VISIBLE);
        	activity.btnEditLeft.setEnabled(false);
        	activity.btnEditMiddle.setEnabled(false);
        	activity.btnEditRight.setEnabled(false);
        }
    }

    @Override
    public final void setFooterMode(int i, boolean flag)
    {
        // Like FolderPaneListener.onActionStateChanged, except that code 3 here enables or
        // disables the middle button; other codes are ignored.
        switch(i)
        {
        case 2: // '\002'
        	activity.btnEditLeft.setEnabled(flag);
            return;

        case 4: // '\004'
        	activity.btnEditRight.setEnabled(flag);
            return;

        case 3: // '\003'
        	activity.btnEditMiddle.setEnabled(flag);
            return;
        }
    }    
}
