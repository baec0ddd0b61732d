/*
 * Decides what a tap on an attachment row does, working from the AttachmentInfo stored as the
 * view's tag. Load state -1 only shows a toast. Load state 1 confirms a partial message, opens a
 * calendar view or a cached copy, or shows a size-option popup. Any other state downloads, warns,
 * shows a plain popup or opens the file, depending on the downloaded flag and the download path.
 * Each popup built here gets a dismiss listener.
 */
package com.zendato.email.activity;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zendato.email.InoMail;
import com.zendato.email.R;
import com.zendato.email.mail.mime.MimeTypeChecker;
import com.zendato.email.view.ActionPopup;
import com.zendato.email.view.DialogFactory;
import com.zendato.email.view.OnDialogButtonListener;
import com.zendato.email.view.PopupActionListener;

final class AttachmentViewClickListener implements View.OnClickListener {

	final MailMessageViewFragment fragment;

	AttachmentViewClickListener(MailMessageViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		AttachmentInfo attachmentTag = (AttachmentInfo) view.getTag();
		// Large screens anchor popups at the tapped row, others at the fragment's root view.
		View popupMenuAnchor = fragment.isLargeScreen? view : fragment.getView();
		if(attachmentTag.loadState == -1) {
			Toast.makeText(fragment.activity, "Unmount sdcard", Toast.LENGTH_SHORT).show();
		} else if(attachmentTag.loadState == 1) {
			// Until the whole message is loaded (flagLoaded 1), the user must first confirm
			// through PartialDownloadConfirmListener.
			if(fragment.message.flagLoaded != 1) {

				PartialDownloadConfirmListener attachmentListener = new PartialDownloadConfirmListener(this, popupMenuAnchor, attachmentTag, view);
				OnDialogButtonListener dialogListener = attachmentListener;
				DialogFactory.createDialog(fragment.activity, R.string.message_not_complete_download_question, 0xff0000ffL, dialogListener).show();
			} else if(MimeTypeChecker.matches(attachmentTag.contentType, InoMail.CALENDAR_TYPE) && attachmentTag.downloaded) {
				MailCalendarEventViewActivity.start(fragment.activity, fragment.message.accountKey, attachmentTag.id, attachmentTag.messageId);
			} else {
				// A copy already in the attachment cache opens from its storage URI without a
				// popup.
				if (attachmentTag.isStoredIn(fragment.attachmentCache)) {
					fragment.openAttachment(attachmentTag.loadState, attachmentTag.storageUri, attachmentTag.contentType);
				} else {
					fragment.attachmentPopup = new ActionPopup(fragment.activity);
					AttachmentSizeOptionListener listener = new AttachmentSizeOptionListener(this, attachmentTag, view);
					PopupActionListener popupListener = listener;
					fragment.attachmentPopup.setListener(popupListener);
					PopupWindow.OnDismissListener dismissListener = new AttachmentPopupDismissListener(this);
					fragment.attachmentPopup.setOnDismissListener(dismissListener);
					fragment.attachmentPopup.show(popupMenuAnchor, attachmentTag.downloaded);
				}
			}
		} else {
			if(!attachmentTag.downloaded) {
				// With a download path set, a pending row downloads at once with action 8 and no
				// popup.
				if(fragment.preferences.getDownloadPath() != null) {
					if(attachmentTag.pending) {
						fragment.messageActions.requestAttachmentDownload(8, view);
					} else {
						if(attachmentTag.size > 134217728L) {
							DialogFactory.createDialog(fragment.activity, R.string.status_attachment_bigsize_error, 0xff000000L, null).show();
						}
					}
				} else {
					// Without a download path the choice goes through a plain popup.
					fragment.attachmentPopup = new ActionPopup(fragment.activity);

					AttachmentPlainOptionListener listener = new AttachmentPlainOptionListener(this, attachmentTag, view);
					PopupActionListener popupListener = listener;
					fragment.attachmentPopup.setListener(popupListener);

					PopupWindow.OnDismissListener dismissListener = new AttachmentPopupDismissListener(this);
					fragment.attachmentPopup.setOnDismissListener(dismissListener);
					fragment.attachmentPopup.show(popupMenuAnchor);
				}
			} else {
				// Downloaded rows open directly, calendar ones in the calendar view.
				if(MimeTypeChecker.matches(attachmentTag.contentType, InoMail.CALENDAR_TYPE) && attachmentTag.downloaded) {
					MailCalendarEventViewActivity.start(fragment.activity, fragment.message.accountKey, attachmentTag.id, attachmentTag.messageId);
				} else {
					fragment.openAttachment(attachmentTag.loadState, attachmentTag.contentUri, attachmentTag.contentType);
				}
			}
		}
	}

}
