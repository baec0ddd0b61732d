/*
 * Handles choices from the attachment popup opened after a partial-download confirmation, reaching
 * the fragment through the confirm listener's click handler. Opening shows the calendar view for
 * downloaded calendar attachments and otherwise opens the file from its content URI. Selecting an
 * action saves, requests a download or warns about size, and choosing a path starts the
 * download-path screen.
 */
package com.zendato.email.activity;

import android.view.View;

import com.zendato.email.InoMail;
import com.zendato.email.R;
import com.zendato.email.mail.mime.MimeTypeChecker;
import com.zendato.email.view.DialogFactory;
import com.zendato.email.view.PopupActionListener;

final class AttachmentOptionListener implements PopupActionListener {

	final PartialDownloadConfirmListener dialogListener;
	private final AttachmentInfo attachmentTag;
	private final View anchorView;

	AttachmentOptionListener(PartialDownloadConfirmListener dialogListener, AttachmentInfo attachmentTag, View anchorView) {
		this.dialogListener = dialogListener;
		this.attachmentTag = attachmentTag;
		this.anchorView = anchorView;
	}

	@Override
	public final void onOpen() {
		// A calendar attachment that is not yet downloaded is not opened at all.
		if (MimeTypeChecker.matches(attachmentTag.contentType, InoMail.CALENDAR_TYPE)) {
			if(attachmentTag.downloaded) {
				MailCalendarEventViewActivity.start(dialogListener.clickHandler.fragment.activity, dialogListener.clickHandler.fragment.message.accountKey, attachmentTag.id, attachmentTag.messageId);
			}
		}else{
			dialogListener.clickHandler.fragment.openAttachment(attachmentTag.loadState, attachmentTag.contentUri, attachmentTag.contentType);
		}
	}

	@Override
	public final void onSelect(int actionId) {
		// Pending and downloaded means a local copy exists, so actionId goes to saveToStorage;
		// pending but not downloaded asks the fragment to fetch it first.
		if(attachmentTag.pending) {
			if(attachmentTag.downloaded) {
				attachmentTag.saveToStorage(dialogListener.clickHandler.fragment.activity, actionId);
			} else {
				dialogListener.clickHandler.fragment.messageActions.requestAttachmentDownload(actionId, anchorView);
			}
		} else {
			// When not pending, only sizes above the fixed limit give the size error dialog;
			// smaller ones do nothing.
			if(attachmentTag.size > 134217728L) {
				DialogFactory.createDialog(dialogListener.clickHandler.fragment.activity, R.string.status_attachment_bigsize_error, 0xff000000L, null).show();
			}
		}
	}

	@Override
	public final void onSelectPath(int actionId, String basePath) {
		// Actions 0 to 3 map to request codes 9 to 12 for the result screen; any other actionId is
		// ignored.
		switch(actionId) {
		case 0:
			MailOptionResultActivity.launchDownloadPath(dialogListener.clickHandler.fragment.activity, dialogListener.clickHandler.fragment, basePath, 9);
			break;

		case 1:
			MailOptionResultActivity.launchDownloadPath(dialogListener.clickHandler.fragment.activity, dialogListener.clickHandler.fragment, basePath, 10);
			break;

		case 2:
			MailOptionResultActivity.launchDownloadPath(dialogListener.clickHandler.fragment.activity, dialogListener.clickHandler.fragment, basePath, 11);
			break;

		case 3:
			MailOptionResultActivity.launchDownloadPath(dialogListener.clickHandler.fragment.activity, dialogListener.clickHandler.fragment, basePath, 12);
			break;
		}
	}

}
