/*
 * Reacts to actions from the message view by updating whichever list fragment the pane controller
 * currently shows. isLoading toggles the tablet drawer and reports whether it was just opened.
 * onAttachmentAction and onDownload branch on the current fragment's type: 2 is cast to a message
 * list, 3 to a query list and 4 to a thread list. That fragment is then asked to act on the item
 * with id l. When no fragment handles it, any of the activity's current mailbox or message ids
 * that equals l is reset to -1.
 */
package com.zendato.email.activity;

import com.zendato.email.activity.layout.MailTabletLayout;
import com.zendato.email.activity.layout.DrawerPaneLayout;

final class DrawerBackListener implements AttachmentCallback
{

    final MailMessageActivity activity;

    DrawerBackListener(MailMessageActivity mailmessageactivity)
    {
        super();
        activity = mailmessageactivity;
    }

    @Override
    public final void onRefresh()
    {
    }

    @Override
    public final boolean isLoading()
    {
        boolean flag;
        // Only layout type 2 has a drawer; on other layouts nothing happens and false is returned.
        // With a drawer, a hidden drawer is shown and true returned, while a visible one is closed
        // back to the single pane and false returned.
        if(activity.paneController.getLayoutType() == 2)
        {
            // The cast relies on mode 2 always being backed by a MailTabletLayout.
            MailTabletLayout paneaccountdetailcontroller = (MailTabletLayout)activity.paneController;
            DrawerPaneLayout panedrawerlayout = paneaccountdetailcontroller.paneLayout;
            if(!panedrawerlayout.isDrawerVisible())
            {
                panedrawerlayout.showDrawer();
                flag = true;
            } else
            {
                panedrawerlayout.showSinglePane();
                flag = false;
            }
        } else
        {
            flag = false;
        }
        return flag;
    }

    @Override
    public final void onAttachmentAction(MailMessageViewFragment mailmessageviewfragment, long l, int i)
    {
        MailFragment mailfragment1 = activity.paneController.getCurrentFragment();
        boolean flag;
        // Each case acts only when l is the id the activity currently holds for that kind of list,
        // so callbacks for any other item fall through with flag false.
        switch(mailfragment1.getFragmentType())
        {
        case 2:
            if(activity.currentMessageId == l)
            {
                MailMessageListFragment mailmessagelistfragment = (MailMessageListFragment)mailfragment1;
                flag = mailmessagelistfragment.deleteMessage(l, i);
                break;
            }
            flag = false;
            break;

        case 3:
            if(activity.currentMessageId == l)
            {
                MailMessageQueryListFragment mailmessagequerylistfragment = (MailMessageQueryListFragment)mailfragment1;
                flag = mailmessagequerylistfragment.removeMessage(l, i);
                break;
            }
            flag = false;
            break;

        case 4:
            if(activity.currentMailboxId == l)
            {
                MailMessageThreadListFragment mailmessagethreadlistfragment = (MailMessageThreadListFragment)mailfragment1;
                flag = mailmessagethreadlistfragment.removeThread(l, i);
                break;
            }
            // In a thread list, an l equal to currentMessageId goes to the fragment from
            // getListFragment, and only when the view fragment itself reports type 2; the cast
            // relies on that list fragment being a MailMessageListFragment.
            if(activity.currentMessageId == l)
            {
                MailFragment mailfragment2 = activity.paneController.getListFragment();
                if(mailmessageviewfragment.getFragmentType() == 2)
                {
                    MailMessageListFragment mailmessagelistfragment1 = (MailMessageListFragment)mailfragment2;
                    flag = mailmessagelistfragment1.deleteMessage(l, i);
                    break;
                }
            }
            flag = false;
            break;

        default:
            flag = false;
            break;
        }
        // A false result, from no match or from the fragment's own call, clears whichever of
        // currentMailboxId and currentMessageId equals l, so both are reset when they hold the
        // same value.
        if(!flag)
        {
            if(activity.currentMailboxId == l)
                activity.currentMailboxId = -1L;
            if(activity.currentMessageId == l)
                activity.currentMessageId = -1L;
        }
    }

    @Override
    public final void onDownload(MailMessageViewFragment mailmessageviewfragment, long l)
    {
        MailFragment mailfragment1 = activity.paneController.getCurrentFragment();
        boolean flag;
        // Same dispatch as onAttachmentAction, but it calls selectNextMessage, removeFromList or
        // selectNeighbor with only the id, in place of the delete and remove calls.
        switch(mailfragment1.getFragmentType())
        {
        case 2:
            if(activity.currentMessageId == l)
            {
                MailMessageListFragment mailmessagelistfragment = (MailMessageListFragment)mailfragment1;
                flag = mailmessagelistfragment.selectNextMessage(l);
                break;
            }
            flag = false;
            break;

        case 3:
            if(activity.currentMessageId == l)
            {
                MailMessageQueryListFragment mailmessagequerylistfragment = (MailMessageQueryListFragment)mailfragment1;
                flag = mailmessagequerylistfragment.removeFromList(l);
                break;
            }
            flag = false;
            break;

        case 4:
            if(activity.currentMailboxId == l)
            {
                MailMessageThreadListFragment mailmessagethreadlistfragment = (MailMessageThreadListFragment)mailfragment1;
                flag = mailmessagethreadlistfragment.selectNeighbor(l);
                break;
            }
            if(activity.currentMessageId == l)
            {
                MailFragment mailfragment2 = activity.paneController.getListFragment();
                if(mailmessageviewfragment.getFragmentType() == 2)
                {
                    MailMessageListFragment mailmessagelistfragment1 = (MailMessageListFragment)mailfragment2;
                    flag = mailmessagelistfragment1.selectNextMessage(l);
                    break;
                }
            }
            flag = false;
            break;

        default:
            // An unknown fragment type makes the view fragment load an empty message before the
            // matching ids are cleared below.
            mailmessageviewfragment.loadEmptyMessage();
            flag = false;
            break;
        }
        if(!flag)
        {
            if(activity.currentMailboxId == l)
                activity.currentMailboxId = -1L;
            if(activity.currentMessageId == l)
                activity.currentMessageId = -1L;
            // Unlike onAttachmentAction, an unhandled download also puts the view fragment into
            // its loading state.
            mailmessageviewfragment.setLoading(true);
        }
    }
}
