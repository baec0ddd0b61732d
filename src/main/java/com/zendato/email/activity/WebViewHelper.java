package com.zendato.email.activity;

import android.view.View;
import android.webkit.WebSettings;

import com.zendato.email.core.ControllerFactory;

/**
 * The message body side of MailMessageView: shows the converted body in the web view, with remote
 * pictures blocked until asked for and fitted to the screen or not, and carries the read and
 * delete requests of the shown message to the controller.
 */
final class WebViewHelper {
	final MailMessageView view;

	WebViewHelper(MailMessageView view) {
		this.view = view;
	}

	final void setLoading(boolean loading) {
		view.progressCircle.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	final void markRead(long messageId) {
		ControllerFactory.getController(view).setMessageRead(messageId, true);
	}

	final void deleteMessage(long messageId, boolean completely) {
		ControllerFactory.getController(view).deleteMessage(view.accountId, messageId);
		if (completely) {
			ControllerFactory.getController(view).deleteMessage(view.accountId, messageId);
		}
	}

	final void showBody(String html) {
		if (view.contentWebView == null) {
			return;
		}
		WebSettings settings = view.contentWebView.getSettings();
		MailMessageView.setNetworkLoadsBlocked(settings, !view.showImages);
		settings.setBlockNetworkImage(!view.showImages);
		settings.setLoadWithOverviewMode(view.zoomFit);
		settings.setUseWideViewPort(view.zoomFit);
		view.showPictureButton.setVisibility(view.hasImages && !view.showImages ? View.VISIBLE : View.GONE);
		view.contentWebView.loadDataWithBaseURL("email://", html, "text/html", "utf-8", null);
	}

	final void showImages() {
		view.showImages = true;
		if (view.convertedHtml != null) {
			showBody(view.convertedHtml);
		}
	}

	final void toggleZoom() {
		view.zoomFit = !view.zoomFit;
		if (view.convertedHtml != null) {
			showBody(view.convertedHtml);
		}
	}
}
