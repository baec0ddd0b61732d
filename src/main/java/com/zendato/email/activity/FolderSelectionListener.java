/*
 * Opens the next pane when the user picks from the account list. An account change pushes that
 * account's folder list. A selection pushes a query or message list for the chosen id. A folder
 * selection pushes a message list. A data reset opens the sliding menu if it is closed.
 */
package com.zendato.email.activity;

import com.zendato.email.R;
import com.zendato.email.provider.EmailContent;

final class FolderSelectionListener implements MailFolderAccountListListener {
    final MailMessageActivity activity;
    
    FolderSelectionListener(MailMessageActivity mailmessageactivity)
    {
        super();
        activity = mailmessageactivity;
    }
    
    @Override
    public final void onAccountChanged(MailFolderAccountListFragment mailfolderaccountlistfragment, EmailContent.Account account)
    {
        // Only the account's id is used; the new folder list takes its title from the account list
        // fragment.
        long l = account.id;
        MailFolderListFragment mailfolderlistfragment = MailFolderListFragment.newInstance(activity, mailfolderaccountlistfragment.title, l);
        mailfolderlistfragment.setCallbacks(activity.folderListener);
        activity.paneController.pushFragment(mailfolderlistfragment, R.anim.slide_to_left, R.anim.slide_from_right);
    }

    @Override
    public final void onAccountSelected(MailFolderAccountListFragment mailfolderaccountlistfragment, long l)
    {
        // As in FolderPaneListener, ids -4 and -3 get a query list and the rest a message list;
        // here -1 is always passed as the first id.
        if(l == -4L || l == -3L)
        {
            MailMessageQueryListFragment mailmessagequerylistfragment = MailMessageQueryListFragment.newInstance(activity, mailfolderaccountlistfragment.title, -1L, l);
            mailmessagequerylistfragment.setCallbacks(activity.queryListListener);
            mailmessagequerylistfragment.setSelectedItemId(activity.currentMessageId);
            activity.paneController.pushFragment(mailmessagequerylistfragment, R.anim.slide_to_left, R.anim.slide_from_right);
            return;
        } else
        {
            MailMessageListFragment folderlistfragment = MailMessageListFragment.newInstance(activity, mailfolderaccountlistfragment.title, -1L, l);
            folderlistfragment.setListener(activity.messageListListener);
            folderlistfragment.setSelectedItemId(activity.currentMessageId);
            activity.paneController.pushFragment(folderlistfragment, R.anim.slide_to_left, R.anim.slide_from_right);
            return;
        }
    }

    @Override
    public final void onDataReset()
    {
        // The toggle runs only while the menu is closed, so a menu that is already open stays
        // open.
        if(!activity.slidingMenu.isShowing())
            activity.slidingMenu.toggle();
    }

    @Override
    public final void onFolderSelected(MailFolderAccountListFragment mailfolderaccountlistfragment, String s, long l, long l1)
    {
        // Unlike onAccountSelected, this always builds a plain message list and passes s along
        // with both ids, whatever their values.
        MailMessageListFragment mailmessagelistfragment = MailMessageListFragment.newInstance(activity, mailfolderaccountlistfragment.title, s, l, l1);
        mailmessagelistfragment.setListener(activity.messageListListener);
        mailmessagelistfragment.setSelectedItemId(activity.currentMessageId);
        activity.paneController.pushFragment(mailmessagelistfragment, R.anim.slide_to_left, R.anim.slide_from_right);
    }    
}
