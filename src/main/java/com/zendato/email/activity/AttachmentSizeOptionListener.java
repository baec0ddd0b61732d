/*
 * Handles the popup for an attachment of a fully loaded message that is not in the fragment's
 * attachment cache. Open uses the row's content URI; select saves, downloads or warns about size,
 * as the cases below show.
 */
package com.zendato.email.activity;

import android.view.View;

import com.zendato.email.R;
import com.zendato.email.view.DialogFactory;
import com.zendato.email.view.PopupActionListener;

final class AttachmentSizeOptionListener implements PopupActionListener {

	final AttachmentViewClickListener clickHandler;
	private final AttachmentInfo attachmentTag;
	private final View anchorView;

	AttachmentSizeOptionListener(AttachmentViewClickListener clickHandler, AttachmentInfo attachmentTag, View anchorView) {
		this.clickHandler = clickHandler;
		this.attachmentTag = attachmentTag;
		this.anchorView = anchorView;
	}

	@Override
	public final void onOpen() {
		clickHandler.fragment.openAttachment(attachmentTag.loadState, attachmentTag.contentUri, attachmentTag.contentType);
	}

	@Override
	public final void onSelect(int actionId) {
		// The downloaded flag decides between saving the local copy with the chosen actionId and
		// fetching it first.
		if(attachmentTag.pending) {
			if(attachmentTag.downloaded) {
				attachmentTag.saveToStorage(clickHandler.fragment.activity, actionId);
			} else {
				clickHandler.fragment.messageActions.requestAttachmentDownload(actionId, anchorView);
			}
		} else {
			if(attachmentTag.size > 134217728L) {
				DialogFactory.createDialog(clickHandler.fragment.activity, R.string.status_attachment_bigsize_error, 0xff000000L, null).show();
			}
		}
	}

	@Override
	public final void onSelectPath(int actionId, String basePath) {
		// Actions 0 to 3 give request codes 9 to 12; anything else does nothing.
		switch(actionId) {
		case 0:
			MailOptionResultActivity.launchDownloadPath(clickHandler.fragment.activity, clickHandler.fragment, basePath, 9);
			break;

		case 1:
			MailOptionResultActivity.launchDownloadPath(clickHandler.fragment.activity, clickHandler.fragment, basePath, 10);
			break;

		case 2:
			MailOptionResultActivity.launchDownloadPath(clickHandler.fragment.activity, clickHandler.fragment, basePath, 11);
			break;

		case 3:
			MailOptionResultActivity.launchDownloadPath(clickHandler.fragment.activity, clickHandler.fragment, basePath, 12);
			break;
		}
	}
}
