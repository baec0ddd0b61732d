/*
 * Receives progress for the inline parts of the shown message and splices each completed part into
 * its HTML body. The part's cid reference in bodyHtml is replaced by the local content URI; if no
 * reference is found, the part is added as a separate inline image. The row is then marked
 * downloaded and its id dropped from inlineImageUrls, and once that set is empty the web view
 * reloads the body.
 */
package com.zendato.email.activity;

import android.webkit.WebSettings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.zendato.email.InoMail;
import com.zendato.email.mailing.ProgressListener;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.mail.mime.MimeTypeChecker;
import com.zendato.email.provider.EmailContent;

final class ContentEventListener implements ProgressListener {

	final MailMessageViewFragment fragment;

	ContentEventListener(MailMessageViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onError(long messageId, long attachmentId, String errMessage) {
		if (fragment.isAdded()) {
			if (fragment.message.id == messageId) {
				fragment.showProgress(false);
			}
		}
	}

	@Override
	public final void onProgress(long messageId, long attachmentId, long progress, long max) {
		AttachmentInfo attachmentTag = fragment.findAttachmentInfo(attachmentId);
		if (attachmentTag != null) {
			attachmentTag.showProgress(progress);
		}
	}

	@Override
	public final void onComplete(long messageId, long attachmentId) {
		// Without a cache or body, completion is ignored entirely, including the row update.
		if (fragment.attachmentCache == null || fragment.bodyHtml == null){
			return;
		}
		if (fragment.isAdded()) {
			try {
				if (fragment.message.id == messageId) {
					EmailContent.Attachment attachment = EmailContent.Attachment.restoreWithId(attachmentId);
					if (attachment.contentId != null && attachment.contentUri != null) {
						if (MimeTypeChecker.matches(attachment.mimeType, InoMail.IMAGE_TYPE) && fragment.attachmentCache.isCached(attachment.contentUri)) {
							// Matches a tag whose src is cid: plus the quoted content id; the
							// attribute name is case-insensitive, the scheme is not. With id ab
							// and URI U, <img alt="x" src="cid:ab"> becomes <a href="U"><img
							// alt="x" src="U"></a>.
							String regex = "(<[^<>]*?)\\s+(?i)src=\"cid(?-i):"+Pattern.quote(attachment.contentId)+"\"([^<>]*>)";
							// Escapes any $ or backslash in the URI so replaceAll does not read
							// them as group references.
							String uri = Matcher.quoteReplacement(attachment.contentUri);
							String target = "<a href=\"" + uri + "\">$1 src=\"" + uri + "\"$2</a>";
							try {
								String newContent = fragment.bodyHtml.replaceAll(regex, target);
								// Any match lengthens the body by the added link, so an unchanged
								// length means no reference was found.
								if (newContent.length() == fragment.bodyHtml.length()) {
									fragment.addInlineImage(attachment);
								} else {
									// JavaScript is turned off and automatic image loading on
									// before the rewritten body is stored.
									WebSettings webSettings = fragment.webView.getSettings();
									if (webSettings.getJavaScriptEnabled()) {
										webSettings.setJavaScriptEnabled(false);
									}
									if (!webSettings.getLoadsImagesAutomatically()) {
										webSettings.setLoadsImagesAutomatically(true);
									}
									fragment.bodyHtml = newContent;
								}
							} catch(Exception e) {
								if (DebugLog.enabled) {
									String msg = "handlerMessage [MSG_LOAD_CONTENT_ATTACHMENT] - Exception=[" + e.getMessage() + "]";
									DebugLog.error("MailMessageViewFragment", msg, e);
								}
							}
						}
					}
					AttachmentInfo attachmentTag2 = fragment.findAttachmentInfo(attachmentId);
					if (attachmentTag2 != null) {
						attachmentTag2.contentUri = attachment.contentUri;
						attachmentTag2.downloaded = true;
						attachmentTag2.setLoading(false);
					}
					// The page reloads only after the last pending inline part, so it renders once
					// rather than once per part.
					fragment.inlineImageUrls.remove(attachmentId);
					if (fragment.webView != null && fragment.inlineImageUrls.isEmpty()) {
						fragment.showProgress(false);
						fragment.webView.resetView();
						fragment.webView.loadDataWithBaseURL("email://", fragment.bodyHtml, "text/html", "utf-8", null);
						fragment.webView.resumeTimers();
					}
				}
			} catch(Exception e) {
				if (DebugLog.enabled) {
					String msg = "handlerMessage [MSG_LOAD_CONTENT_ATTACHMENT] - Exception=[" + e.getMessage() + "]";
					DebugLog.error("MailMessageViewFragment", msg, e);
				}
			}
		}
	}

}
