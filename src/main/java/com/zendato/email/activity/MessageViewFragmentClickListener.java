/*
 * A single click listener shared by the message view's buttons and address labels, dispatching on
 * the clicked view's id. Most branches delegate to fragment methods. The rest manage small pieces
 * of view state directly: the sender contact popup, the recipient labels, the attachment panel
 * toggle, the star and unread marks, and the show-pictures link, whose tag holds its state. Ids
 * not listed are ignored.
 */
package com.zendato.email.activity;

import android.view.View;

import com.zendato.email.R;
import com.zendato.email.view.ContactPopupMenu;

import java.util.List;

final class MessageViewFragmentClickListener implements View.OnClickListener {
    final MailMessageViewFragment fragment;

    MessageViewFragmentClickListener(MailMessageViewFragment listener) {
        this.fragment = listener;
    }

    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_reply_mail:
                this.fragment.showReplyMenu(view);
                break;
            case R.id.btn_flag_mail:
                this.fragment.showMessageMenu(view);
                break;
            case R.id.btn_move_mail:
                this.fragment.moveMessage();
                break;
            case R.id.btn_delete_mail:
                this.fragment.deleteMessage();
                break;
            case R.id.btn_download_complete:
                // The check is needed because message stays null when MessageViewLoadTask found no
                // record.
                if (this.fragment.message != null)
                    this.fragment.downloadMessageBody(this.fragment.message);
                break;
            case R.id.btn_more_option:
                this.fragment.showMoreMenu(view);
                break;
            case R.id.text_from_name:
                if (MailMessageViewFragment.hasAddresses(this.fragment.fromAddresses)) {
                    // The popup is built only when hasAddresses passes, which is what lets
                    // FromAddressPopupActionListener read fromAddresses[0] without a check.
                    this.fragment.contactPopupMenu = new ContactPopupMenu(this.fragment.activity);
                    this.fragment.contactPopupMenu.setAddress(this.fragment.fromAddresses[0]);
                    // The dismiss listener nulls contactPopupMenu, so the field is non-null only while
                    // the popup is open.
                    this.fragment.contactPopupMenu.setDismissListener(new ContactPopupDismissListener(this));
                    this.fragment.contactPopupMenu.setActionCallback(new FromAddressPopupActionListener(this));
                    this.fragment.contactPopupMenu.showAtAnchor(this.fragment.fromName);
                }
                break;
            case R.id.text_show_cc:
                // 0 is View.VISIBLE, so the details are shown when the To layout is currently
                // hidden and hidden when it is shown.
                boolean visible = this.fragment.toLayout.getVisibility() != 0;
                this.fragment.showAddressDetails(visible);
                break;
            case R.id.text_to_name:
                // Several recipients open a selection popup anchored at the label, one recipient
                // opens its quick contact directly, and an empty array does nothing. toAddresses
                // must be non-null.
                if (this.fragment.toAddresses.length > 1) {
                    this.fragment.showAddressPopup(this.fragment.toAddresses, this.fragment.toName);
                } else if (this.fragment.toAddresses.length == 1) {
                    this.fragment.showQuickContact(this.fragment.toName,
                            this.fragment.toAddresses[0].getPersonal(),
                            this.fragment.toAddresses[0].getAddress());
                }
                break;
            case R.id.text_cc_name:
                // Same rule as the To label, applied to the Cc addresses and label.
                if (this.fragment.ccAddresses.length > 1) {
                    this.fragment.showAddressPopup(this.fragment.ccAddresses, this.fragment.ccName);
                } else if (this.fragment.ccAddresses.length == 1) {
                    this.fragment.showQuickContact(this.fragment.ccName,
                            this.fragment.ccAddresses[0].getPersonal(),
                            this.fragment.ccAddresses[0].getAddress());
                }
                break;
            case R.id.btn_attachment:
                // The checkbox is the inverse of visibility: it is unchecked while the message
                // content is shown.
                if (this.fragment.messageContentLayout.getVisibility() == View.GONE) {
                    this.fragment.messageContentLayout.setVisibility(View.VISIBLE);
                    this.fragment.attachmentCheck.setChecked(false);
                } else {
                    this.fragment.messageContentLayout.setVisibility(View.GONE);
                    this.fragment.attachmentCheck.setChecked(true);
                }
                break;
            case R.id.btn_star_mark:
                if (this.fragment.message != null) {
                    // Same favorite toggle as action 5 of MarkActionListener: checkbox and model
                    // first, then MessageFlagTask persists the change.
                    if (!this.fragment.message.flagFavorite) {
                        this.fragment.starCheck.setChecked(true);
                        this.fragment.message.flagFavorite = true;
                        MessageFlagTask task = new MessageFlagTask(this.fragment, this.fragment.taskRunnerMain, this.fragment.message.id, true);
                        task.executeTask(new Void[0]);
                    } else {
                        this.fragment.starCheck.setChecked(false);
                        this.fragment.message.flagFavorite = false;
                        MessageFlagTask task = new MessageFlagTask(this.fragment, this.fragment.taskRunnerMain, this.fragment.message.id, false);
                        task.executeTask(new Void[0]);
                    }
                }
                break;
            case R.id.btn_unread_mark:
                if (this.fragment.message != null) {
                    // This button only marks a message unread. The checkbox is cleared every time,
                    // but the flag is changed and SaveNotifyTask runs only when the message is
                    // currently read.
                    this.fragment.unreadCheck.setChecked(false);
                    if (this.fragment.message.flagRead) {
                        this.fragment.message.flagRead = false;
                        SaveNotifyTask saveTask = new SaveNotifyTask(this.fragment, this.fragment.taskRunnerMain, this.fragment.message.id, false);
                        saveTask.executeTask(new Void[0]);
                    }
                }
                break;
            case R.id.btn_more_list:
                if (this.fragment.listener != null)
                {
                    AttachmentCallback l = this.fragment.listener;
                    l.isLoading();
                }
                break;
            case R.id.text_show_pictures:
                // The tag drives a small state machine. Null does nothing. 0 switches the link to
                // the always-show action, sets tag 1 and reloads the message. 1 hides the link and
                // adds the first sender to the show-picture senders, moving to 2. Without sender
                // addresses the link is hidden but the tag stays 1.
                Integer mode = (Integer) this.fragment.showPicturesText.getTag();

                if (mode != null) {
                    if (mode.intValue() == 0) {
                        this.fragment.showPicturesText.setText(R.string.message_view_show_pictures_always_action);
                        this.fragment.showPicturesText.setTag(1);
                        this.fragment.messageActions.reloadMessage();
                    } else if (mode.intValue() == 1) {
                        this.fragment.showPicturesText.setVisibility(View.GONE);
                        if (MailMessageViewFragment.hasAddresses(this.fragment.fromAddresses)) {
                            // Same read, change and write-back pattern as the junk senders list;
                            // the address is appended without checking for a duplicate.
                            List senders = this.fragment.themeSettings.getShowPictureSenders();
                            senders.add(this.fragment.fromAddresses[0].getAddress());
                            this.fragment.themeSettings.setShowPictureSenders(senders);
                            this.fragment.showPicturesText.setTag(2);
                        }
                    }
                }
                break;
            case R.id.btn_write_mail:
                this.fragment.openCompose();
                break;
            case R.id.title_view_left:
                this.fragment.scrollToTop();
                break;
            case R.id.title_view_right:
                this.fragment.scrollToBottom();
                break;
            default:
                break;
        }
    }
}
