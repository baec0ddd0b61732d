package com.zendato.email.activity;

import android.text.TextUtils;

import com.zendato.email.provider.CachedAttachment;
import com.zendato.email.provider.EmailContent;

/**
 * Finds the attachments of the message shown in a {@link MailMessageViewFragment} by the content id
 * or the url the body refers to them with.
 */
final class AttachmentResolver {

	final MailMessageViewFragment fragment;

	AttachmentResolver(MailMessageViewFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * The content uri recorded for the part with that Content-ID, or null when no part has one.
	 */
	final String getContentUri(String contentId) {
		for (EmailContent.Attachment att : EmailContent.Attachment.restoreAttachmentsWithMessageId(fragment.message.id)) {
			if (contentId.equals(att.contentId) && !TextUtils.isEmpty(att.contentUri)) {
				return att.contentUri;
			}
		}
		return null;
	}

	/**
	 * The attachment whose content uri is the url, or null.
	 */
	final CachedAttachment findByUrl(String url) {
		for (EmailContent.Attachment att : EmailContent.Attachment.restoreAttachmentsWithMessageId(fragment.message.id)) {
			if (url.equals(att.contentUri)) {
				CachedAttachment result = new CachedAttachment();
				result.id = att.id;
				result.mimeType = att.mimeType;
				result.contentUri = att.contentUri;
				return result;
			}
		}
		return null;
	}
}
