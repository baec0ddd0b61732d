/*
 * Loads a message's body and attachment list in the background, then renders them in the
 * fragment's WebView. loadMessageBody reads the stored body and uses either its HTML or its text
 * part. A text part is passed through formatPlainText, which links URLs. Any quoted reply is
 * appended after an intro separator, and hasImages is recorded. Its finally block fills the
 * attachments field. onSuccess then sets the show-pictures prompt and points cid: references at
 * cached inline images or starts their downloads. It adds attachment views and loads the body into
 * the WebView with a fit-to-screen, wide or plain wrapper. State is shared with the fragment
 * through bodyHtml, isHtml, hasImages and displayImages.
 */
package com.zendato.email.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;

import com.zendato.email.InoMail;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.mail.mime.MimeTypeChecker;
import com.zendato.email.mail.mime.TextConverter;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.MessageBodyStore;
import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;
import com.zendato.email.util.HtmlConverter;
import com.zendato.email.util.HtmlPatterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class LoadBodyTask extends BackgroundTask {
	/**
	 * Stays empty unless loadMessageBody's finally block manages to restore the list, so onSuccess
	 * may iterate nothing.
	 */
	private EmailContent.Attachment[] attachments = new EmailContent.Attachment[0];

	@Override
	protected final Object doInBackground() {
		return loadMessageBody();
	}

	@Override
	protected final void onSuccess(final Object result) {
		// The result is the formatted body, null when the task was cancelled during loading, or an
		// exception's text when loading failed.
		String bodyHtmlText = (String) result;
		try {

			if (null == bodyHtmlText) {
			    if (DebugLog.DEBUG) {
			        DebugLog.warn("MailMessageViewFragment", "LoadBodyTask.onSuccess - bodyHtmlText is null");
			    }
			}
			// A cancelled task leaves the view untouched, including the picture prompt.
			if (isCancelled()) {
			    return;
			}

			// The "show pictures" prompt is offered only when the body has images and pictures are
			// not yet allowed; for a sender on the show-pictures list, pictures are shown at once.
			if (fragment.displayImages == false && true == fragment.hasImages) {
			    // Only the first From address is checked against the show-pictures senders; with
			    // no address the prompt stays visible.
			    if (MailMessageViewFragment.hasAddresses(fragment.fromAddresses)) {
				    final String filename = fragment.fromAddresses[0].getAddress();
				    if (fragment.themeSettings.getShowPictureSenders().contains(filename)) {
				        fragment.displayImages = true;
				    }
			    }
				if (false == fragment.displayImages) {
				    fragment.showPicturesText.setVisibility(View.VISIBLE);
				} else {
				    fragment.showPicturesText.setVisibility(View.GONE);
				}
			} else {
				// When pictures are already allowed or there are none, the prompt stays visible
				// only if its tag holds the Integer 1; any other tag, or none, hides it.
				Integer hasDownloadAttachmentVideo = (Integer) fragment.showPicturesText.getTag();
				if (hasDownloadAttachmentVideo != null && hasDownloadAttachmentVideo.intValue() == 1) {
				    fragment.showPicturesText.setVisibility(View.VISIBLE);
				} else {
				    fragment.showPicturesText.setVisibility(View.GONE);
				}
			}

			// Nothing below runs without a WebView and a listener, but the prompt state set above
			// remains.
			if (fragment.webView == null || fragment.listener == null) {
				return;
			}
			final WebSettings settings = fragment.webView.getSettings();
			// Network loads are blocked and images are not loaded unless pictures are allowed.
			// Replaced inline images turn image loading back on further down.
			settings.setBlockNetworkLoads(!fragment.displayImages);
			settings.setLoadsImagesAutomatically(fragment.displayImages);
			settings.setJavaScriptEnabled(false);
			boolean inlineImagesReplaced = false;
			for (EmailContent.Attachment att : attachments) {
				// With no attachment cache, every attachment gets a plain view and nothing is
				// inlined or downloaded.
				if (fragment.attachmentCache == null) {
					fragment.addPlainAttachmentView(fragment.message.accountId, att);
				} else {
					// Inline handling applies only to image attachments that have a Content-ID, in
					// a body of type 1 with bodyHtml set. All other attachments fall to the video
					// or plain branches below.
					if (fragment.bodyHtml != null && fragment.message.bodyType == 1 && att.contentId != null && MimeTypeChecker.matches(att.mimeType, InoMail.IMAGE_MIME_TYPES)) {
						if (TextUtils.isEmpty(att.contentUri)) {
								// A missing content URI is resolved from the Content-ID, so the
								// cache lookup and the rewrite have a URI to use.
								att.contentUri = fragment.attachmentResolver.getContentUri(att.contentId);
						}
						if (DebugLog.DEBUG) {
						    DebugLog.debug("MailMessageViewFragment", "LoadBodyTask.onSuccess - contentId=" + att.contentId + ", contentUri=" + att.contentUri);
						}

						if (fragment.attachmentCache.isCached(att.contentUri)) {
							// Point "cid:" image references at the cached content URI
							final String search = "(<[^<>]*?)\\s+(?i)src=\"cid(?-i):" + Pattern.quote(att.contentId) + "\"([^<>]*>)";
							// quoteReplacement stops $ and backslashes in the URI from being read
							// as group references in the replacement.
							final String quotedUri = Matcher.quoteReplacement(att.contentUri);
							final String replace = "<a href=\"" + quotedUri + "\">$1 src=\"" + quotedUri + "\"$2</a>";
							try {
							    final String temp = bodyHtmlText.replaceAll(search, replace);
							    // An unchanged length is taken to mean no reference matched, so
							    // the image is added as a separate inline image instead.
							    if (temp.length() == bodyHtmlText.length()) {
									fragment.addInlineImage(att);
							    } else {
							        bodyHtmlText = temp;
								    inlineImagesReplaced = true;
							    }
							} catch (Exception e) {
							    if (DebugLog.DEBUG) {
							        DebugLog.error("MailMessageViewFragment", "LoadBodyTask.onPostExecute - String replaceAll error, " + "Exception=[" + e.getMessage() + "]", e);
							    }
							}
						} else {
						    // For an uncached inline image: nothing is added when inline images
						    // are disabled. Without picture permission an embedded attachment view
						    // is added. Otherwise a download starts unless downloadCompleteButton
						    // is shown.
						    if (false == fragment.inlineImagesDisabled) {
						        if (false == fragment.displayImages) {
						            fragment.addEmbeddedAttachmentView(fragment.message.accountId, att);
						        } else {
						            if (false == fragment.downloadCompleteButton.isShown()) {
								        /**
									     * download the current inline image first.
									     */
								        final AttachmentDownloadTask downloadTask = new AttachmentDownloadTask(fragment, fragment.taskRunner, fragment.message.accountId, fragment.message.id, fragment.message.mailboxId, att.id);
								        downloadTask.execute(new Void[0]);
						            }
						        }
						    }
						}
					} else if (fragment.message.bodyType == 1 && MimeTypeChecker.matches(att.mimeType, InoMail.VIDEO_MIME_TYPES)) {
					    // A video gets its own view only when it is the message's sole attachment;
					    // in every case the fragment is flagged as having a downloadable video.
					    if (attachments.length == 1) {
					        fragment.addAttachmentView(fragment.message.accountId, att);
					    }
					    fragment.setHasDownloadAttachmentVideo();
					} else {
						fragment.addAttachmentView(fragment.message.accountId, att);
					}
				}
			}
			
			// The rewritten body replaces bodyHtml only after the loop, which tested bodyHtml for
			// non-null on each attachment.
			fragment.bodyHtml = bodyHtmlText;
			// Rewritten cid: references point at cached content, so images are enabled even while
			// remote pictures stay blocked; network loads remain blocked.
			if (false == fragment.displayImages && inlineImagesReplaced) {
				settings.setLoadsImagesAutomatically(true);
			}
			if (fragment.hasAttachmentViews()) {
				fragment.showAttachmentCheck();
			}

			int flag = fragment.message.flags;
			// The important icon follows a single bit of the message flags.
			fragment.importantIcon.setVisibility((flag & 0x200000) != 0 ? View.VISIBLE : View.GONE);

			// Checked again so that a task cancelled during attachment setup never loads the
			// WebView.
			if (isCancelled()) {
			    return;
			}

			fragment.webView.resetView();
			if (true == fragment.isHtml) {
				// Fit-to-screen starts at scale 1 in overview mode; otherwise scale 0 leaves the
				// initial zoom to the WebView's default.
				if (fragment.preferences.isFitToScreen()) {
					settings.setUseWideViewPort(true);
					settings.setLoadWithOverviewMode(true);
					fragment.webView.setInitialScale(1);
					fragment.webView.loadDataWithBaseURL("email://", HtmlConverter.toOverviewHtml(bodyHtmlText), "text/html", "utf-8", null);
					fragment.webView.resumeTimers();
				} else {
					settings.setUseWideViewPort(true);
					settings.setLoadWithOverviewMode(false);
					fragment.webView.setInitialScale(0);
					fragment.webView.loadDataWithBaseURL("email://", HtmlConverter.toWideHtml(bodyHtmlText), "text/html","utf-8", null);
					fragment.webView.resumeTimers();
				}
			} else {
				settings.setUseWideViewPort(false);
				settings.setLoadWithOverviewMode(false);
				fragment.webView.loadDataWithBaseURL("email://", HtmlConverter.toPlainHtml(bodyHtmlText), "text/html", "utf-8", null);
				fragment.webView.resumeTimers();
			}
			// Posting to scrollView runs ShowBodyRunnable after the pending UI work, where it
			// reveals the attachments and may hide the progress.
			fragment.scrollView.post(new ShowBodyRunnable(this));
		} catch (Exception e) {
			if (DebugLog.DEBUG) {
			    DebugLog.error("MailMessageViewFragment", "LoadBodyTask.onPostExecute - Exception=[" + e.getMessage() + "]", e);
			}
			// A failure while rendering still hides the progress, so the view does not stay in its
			// loading state.
			fragment.showProgress(false);
		}
	}

	public LoadBodyTask(final MailMessageViewFragment layout, final TaskExecutor executor) {
		super(executor);
		fragment = layout;
	}

	final MailMessageViewFragment fragment;

	/**
	 * Formats the given Email message body text for html display.
	 * Returns a newly formatted String, or the html text unchanged when it is given.
	 */
	private String formatPlainText(final String text, final String htmlText) {
	    // bodyHtml is cleared first, so on return it is non-null only when htmlText was given.
	    fragment.bodyHtml = null;
		if (htmlText == null) {
			// Text path: convert to HTML, then wrap each URL match in a link. With null text the
			// result is an empty string.
			final StringBuffer result = new StringBuffer();
			if (text != null) {
				final String plainText = TextConverter.toHtml(text);
				//Find any embedded URL's and linkify
				final Matcher m = HtmlPatterns.URL_PATTERN.matcher(plainText);
				while (m.find()) {
				    // On cancel the loop stops, and appendTail adds the remaining text without
				    // links.
				    if (isCancelled())
				        break;
					final int start = m.start();
					// A match right after '@' is copied unchanged, so the domain part of an email
					// address is not linked.
					if ((start != 0)
					&& (plainText.charAt(start - 1) == '@')) {
						// Don't linkify things that start with '@'
						m.appendReplacement(result, "$0");
					} else {
						final String url = m.group();
						final Matcher proto = HtmlPatterns.PROTOCOL_PATTERN.matcher(url);
						final String link;
						if (proto.find()) {
							// Force the URL protocol part to lower case
							link = proto.group().toLowerCase()
							// Append rest of URL, matcher's region is used, don't modify text directly
							+ url.substring(proto.end());
						} else {
							// No protocol found: default to http
							link = "http://" + url;
						}
						// quoteReplacement keeps $ or backslashes in the URL literal. The visible
						// link text is the URL as it was found.
						m.appendReplacement(result, Matcher.quoteReplacement(String.format("<a href=\"%s\">%s</a>", link, url)));
					}
				}
				m.appendTail(result);
			}
			return result.toString();
		} else {
			fragment.bodyHtml = htmlText;
			return htmlText;
		}
	}

	/**
	 * Retrieve the message body and attachment list for our current message.
	 * @return the body html, or the exception text if loading failed
	 */
	private String loadMessageBody() {
	    String result = null;
		if (DebugLog.DEBUG) {
		    DebugLog.debug("MailMessageViewFragment", "LoadBodyTask.doInBackground - [START] .....");
		}
		try {
			// Load the body of the current message; the html part is null for text-only messages.
			final long messageId = fragment.message.getId();
			final MessageBodyStore body = MessageBodyStore.restoreWithMessageId(messageId);
			final String html = body.htmlContent;
			final String text;
			// Only one part is used. A null HTML part falls back to the text part and marks the
			// body as not HTML. An empty HTML part leaves isHtml as it was.
			if (null == html) {
				text = body.textContent;
				fragment.isHtml = false;
			} else {
				if (!TextUtils.isEmpty(html)) {
					fragment.isHtml = HtmlPatterns.HTML_PATTERN.matcher(html).find();
				}
				text = null;
			}
			final String quotedHtml = body.htmlReply;
			// Quoted text is used only when there is no quoted HTML, in the same way as the body
			// choice.
			final String quotedText = quotedHtml == null ? body.textReply : null;
			final String[] content = new String[] { text, html, quotedText, quotedHtml };
			// With neither body part, a minimal page is stored and returned. The quote and image
			// detection are skipped, but the finally block still loads attachments.
			if (content[0] == null && content[1] == null) {
			    result = "<html><body></br></body></html>";
				fragment.bodyHtml = "<html><body></br></body></html>";
			    return "<html><body></br></body></html>";
			}
			fragment.bodyHtml = content[1];
			if (isCancelled()) {
			    return null;
			}
			String encodedBody = formatPlainText(content[0], content[1]);
			if (null != content[2] || null != content[3]) {
				// formatPlainText resets bodyHtml, so the body's value is saved and put back when
				// the quote has no HTML part.
				final String bodyHtmlBeforeQuote = fragment.bodyHtml;
				String encodedQuoteBody = formatPlainText(content[2], content[3]);
				if (fragment.bodyHtml == null) {
					fragment.bodyHtml = bodyHtmlBeforeQuote;
				}
				if (!TextUtils.isEmpty(encodedQuoteBody)) {
					final String lineText = body.introText;
					final String separator;
					// The intro text is HTML-escaped and its line breaks become <br>; with no
					// intro, a single <br> separates the body from the quote.
					if (lineText != null && lineText.length() > 0) {
						final String str = TextUtils.htmlEncode(lineText);
						final Matcher matcher = MailMessageViewFragment.NEW_LINE_PATTERN.matcher(str);
						final String res = matcher.replaceAll("<br>");
						separator = res;
					} else {
						separator = "<br>";
					}
					final StringBuffer newBody = new StringBuffer();
					newBody.append(encodedBody).append(separator).append(encodedQuoteBody);
					encodedBody = newBody.toString();
				}
				
			}
			if (isCancelled()) {
			    return null;
			}
			// hasImages is updated only for a non-empty body; otherwise it keeps its earlier
			// value.
			if (!TextUtils.isEmpty(encodedBody)) {
				final Matcher matcher = HtmlPatterns.IMAGE_PATTERN.matcher(encodedBody);
				fragment.hasImages = matcher.find();
			}
			result = encodedBody;
			if (DebugLog.DEBUG) {
			    DebugLog.debug("MailMessageViewFragment", "LoadBodyTask.doInBackground - [END] .....");
			}
			return encodedBody;
		} catch (RuntimeException re) {
			if (DebugLog.DEBUG) {
			    DebugLog.error("MailMessageViewFragment", "Exception while loading message body: " + re.toString(), re);
			}
			result = re.toString();
			return re.toString();
		} finally {
		    // Runs on every path, including early returns. A failed restore is ignored and leaves
		    // the previous list.
		    try {
		        attachments = EmailContent.Attachment.restoreAttachmentsWithMessageId(fragment.message.getId());
            } catch (Exception e) {
            }
		}
	}

}
