/*
 * Handles page and link events for the fragment's message WebView. When a page finishes, it fills
 * the progress bar and, if the bar is still visible, schedules the fragment's loadRunnable after
 * 200 ms. mailto: links open the composer. Attachment URLs whose file exists and has an image type
 * open in the image viewer or through openAttachment. Every other URL goes to an external
 * ACTION_VIEW intent.
 */
package com.zendato.email.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Browser;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zendato.email.InoMail;
import com.zendato.email.R;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.mail.mime.MimeTypeChecker;
import com.zendato.email.provider.AttachmentCache;
import com.zendato.email.provider.AttachmentProvider;
import com.zendato.email.provider.CachedAttachment;

final class MailWebViewClient extends WebViewClient {
	final MailMessageViewFragment fragment;
    private MailWebViewClient(final MailMessageViewFragment messageViewFragment) {
    	super();
    	fragment = messageViewFragment;
    }

    MailWebViewClient(final MailMessageViewFragment messageViewFragment, final byte marker) {
    	this(messageViewFragment);
    }

	@Override
	public final void onPageStarted(final WebView view, final String url, final Bitmap bitmap) {
	}

	@Override
	public final void onPageFinished(final WebView view, final String message) {
		fragment.processProgress.setProgress(100);
		if (View.VISIBLE == fragment.processProgress.getVisibility()) {
			fragment.messageActions.postDelayed(fragment.loadRunnable, 200);
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		boolean result = false;
		try {
			// mailto is matched in any case, and startMailTo's result decides what is returned.
			if (url != null && url.toLowerCase().startsWith("mailto:")) {
				result = MailMessageCompose.startMailTo(fragment.activity, url, fragment.message.accountId);
				fragment.activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
			} else {
			    if (fragment.attachmentCache != null && !TextUtils.isEmpty(url)) {
			        // Only cache URL types 0, 1, 2 and 4 get attachment handling; other types go
			        // straight to the external intent.
			        final int inline = fragment.attachmentCache.getUrlType(url);
			        if (inline == 1 || inline == 2 || inline == 0 || inline == 4) {
			            final long lasttime = System.currentTimeMillis();
			            // lastLoadTime is updated for every such URL. Example: attachment clicks
			            // at 0, 600 and 1500 ms ignore the second (600 ms gap) and the third (900
			            // ms gap).
			            final long interval = lasttime - fragment.lastLoadTime;
			            fragment.lastLoadTime = lasttime;
			            /**
			             * Ignore a repeated attachment URL load within one second.
			             */
			            final String attUrl = AttachmentProvider.CONTENT_URI.toString(); 
			            if (interval < 1000 && url.startsWith(attUrl)) {
			                return true;
			            }
			            if (DebugLog.DEBUG) {
			                DebugLog.warn("MailMessageViewFragment", "MailWebViewClient.shouldOverrideUrlLoading - shouldOverrideUrlLoading, url=["
			                    + url.toString() + "]");
			            }
			            // Only an existing file with an image mime type opens in the app. If it is
			            // not in attachmentCache it goes to MailImageViewActivity; otherwise it
			            // goes to openAttachment.
			            if (AttachmentCache.getAttachmentFile(inline, url).exists()) {
				            // If the file exists but has no cache entry or is not an image, the
				            // URL falls through to the external intent.
				            final CachedAttachment cacheValue = fragment.attachmentResolver.findByUrl(url);
				            if (cacheValue != null && MimeTypeChecker.matches(cacheValue.mimeType, InoMail.IMAGE_MIME_TYPES)) {
				                if (false == fragment.attachmentCache.isCached(cacheValue.contentUri)) {
				                    final String actionName = fragment.getString(R.string.cancel_action);
				                    MailImageViewActivity.actionView(fragment.activity, actionName, fragment.message.accountId, cacheValue.id);
				                } else {
				                    fragment.openAttachment(0, cacheValue.contentUri, cacheValue.mimeType);
				                }
				                return true;
			                }
			            }
			        }
			    }
				// The browsable category and application-id extra send the URL to a browser-type
				// app, and CLEAR_WHEN_TASK_RESET drops that activity when the task is reset.
				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.putExtra(Browser.EXTRA_APPLICATION_ID, fragment.activity.getPackageName());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
	        	fragment.activity.startActivity(intent);
	        	result = true;
			}
		} catch (Exception e) {
		    if (DebugLog.DEBUG) {
		        DebugLog.error("MailMessageViewFragment", "shouldOverrideUrlLoading - Exception=[" + e.getMessage() + "]", e);
		    }
		    // On any exception false is returned, so the WebView handles the URL itself.
		    return false;
		}
		return result;
	}

	@Override
	public final void onScaleChanged(final WebView view, final float oldScale, final float newScale) {

	}

}
