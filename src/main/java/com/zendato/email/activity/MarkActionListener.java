/*
 * Handles the message menu of the view fragment by action id. Ids 5 and 6 toggle the favorite and
 * read flags: the checkbox and the in-memory message are updated first, then a MessageFlagTask or
 * SaveNotifyTask on taskRunnerMain persists the change. Ids 7 and 8 edit the junk senders list
 * stored in themeSettings. Every branch does nothing while fragment.message is null, and other ids
 * are ignored.
 */
package com.zendato.email.activity;

import com.zendato.email.view.ActionItem;
import com.zendato.email.view.MenuActionListener;

import java.util.List;

final class MarkActionListener implements MenuActionListener {
    final MailMessageViewFragment fragment;

    MarkActionListener(MailMessageViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActionSelected(ActionItem action) {
        int actionId = action.id;

        switch (actionId) {
            case 5:
                if (this.fragment.message != null) {
                    if (!this.fragment.message.flagFavorite) {
                        this.fragment.starCheck.setChecked(true);
                        this.fragment.message.flagFavorite = true;
                        // The model is flipped before the task runs, so a second tap made before
                        // the write finishes toggles from the new state.
                        MessageFlagTask task = new MessageFlagTask(this.fragment,
                                this.fragment.taskRunnerMain, this.fragment.message.id, true);
                        task.executeTask(new Void[0]);
                    } else {
                        this.fragment.starCheck.setChecked(false);
                        this.fragment.message.flagFavorite = false;
                        MessageFlagTask task = new MessageFlagTask(this.fragment,
                                this.fragment.taskRunnerMain, this.fragment.message.id, false);
                        task.executeTask(new Void[0]);
                    }
                }
                break;
            case 6:
                if (this.fragment.message != null) {
                    // A read message becomes unread and an unread one becomes read. unreadCheck is
                    // set to the new flagRead value, as the click listener's unread button also
                    // does when it marks a message unread.
                    if (this.fragment.message.flagRead) {
                        this.fragment.unreadCheck.setChecked(false);
                        this.fragment.message.flagRead = false;
                        SaveNotifyTask saveTask = new SaveNotifyTask(this.fragment,
                                this.fragment.taskRunnerMain, this.fragment.message.id, false);
                        saveTask.executeTask(new Void[0]);
                    } else {
                        this.fragment.unreadCheck.setChecked(true);
                        this.fragment.message.flagRead = true;
                        SaveNotifyTask saveTask = new SaveNotifyTask(this.fragment,
                                this.fragment.taskRunnerMain, this.fragment.message.id, true);
                        saveTask.executeTask(new Void[0]);
                    }
                }
                break;
            // 7 adds the sender to the junk senders and moves the message to spam; 8 takes the
            // sender off the junk senders.
            case 7:
                if (MailMessageViewFragment.hasAddresses(this.fragment.fromAddresses)
                        && this.fragment.message != null) {
                    // The list is read, changed and written back with setJunkSenders. The first
                    // sender address is appended without checking for an existing entry, and then
                    // the message is moved to spam.
                    List senders = this.fragment.themeSettings.getJunkSenders();
                    senders.add(this.fragment.fromAddresses[0].getAddress());
                    this.fragment.themeSettings.setJunkSenders(senders);
                    this.fragment.messageActions.moveToSpam();
                }
                break;
            case 8:
                if (MailMessageViewFragment.hasAddresses(this.fragment.fromAddresses)
                        && this.fragment.message != null) {
                    List senders = this.fragment.themeSettings.getJunkSenders();
                    // remove drops one matching entry. If the address is absent, the list is
                    // written back unchanged.
                    senders.remove(this.fragment.fromAddresses[0].getAddress());
                    this.fragment.themeSettings.setJunkSenders(senders);
                }
                break;
        }
    }
}
