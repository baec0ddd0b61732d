/*
 * The message body is built on a background thread and applied in the success callback. There the
 * task rebuilds the view's attachment rows from the records it loaded, but only if the view still
 * shows the same message.
 */
package com.zendato.email.activity;

import com.zendato.email.provider.EmailContent.Attachment;
import com.zendato.email.provider.MessageBodyStore;
import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;

/**
 * Reads a message's stored body and attachments and shows them in MailMessageView.
 */
final class BodyLoadTask extends BackgroundTask {
	final MailMessageView view;
	private final long messageId;
	/**
	 * Written during the background step and read in onSuccess, so the two steps share it.
	 */
	private Attachment[] attachments;

	BodyLoadTask(MailMessageView view, TaskExecutor executor, long messageId) {
		super(executor);
		this.view = view;
		this.messageId = messageId;
	}

	@Override
	protected final Object doInBackground() {
		String html = MessageBodyStore.restoreHtmlContent(messageId);
		String text = MessageBodyStore.restoreTextContent(messageId);
		attachments = Attachment.restoreWithMessageId(messageId);
		// Both bodies go to convertTextHtml; its result becomes the string the web view helper
		// shows.
		return view.convertTextHtml(text, html);
	}

	@Override
	protected final void onSuccess(Object result) {
		// The result is dropped if the view lost its helper or message, or now shows another
		// message id, so a slow load cannot overwrite a newer one.
		if (view.webViewHelper == null || view.message == null || view.message.messageId != messageId) {
			return;
		}
		view.webViewHelper.showBody((String)result);
		// Existing rows are cleared first so a reload does not duplicate attachment rows.
		view.attachmentsLayout.removeAllViews();
		if (attachments != null) {
			for (Attachment attachment : attachments) {
				view.addAttachmentView(view.inflater, messageId, attachment);
			}
		}
		view.webViewHelper.setLoading(false);
	}
}
