package com.zendato.email.mail.mime;

import android.text.Html;
import android.text.TextUtils;

/**
 * Converts between plain text and the HTML the message views and the editor use.
 */
public final class TextConverter {

	private TextConverter() {
	}

	/**
	 * The text with HTML's special characters escaped and line breaks as &lt;br&gt;.
	 */
	public static String toHtml(final String text) {
		if (text == null) {
			return null;
		}
		return TextUtils.htmlEncode(text).replace("\r\n", "\n").replace("\n", "<br>");
	}

	/**
	 * The text an HTML document shows.
	 */
	public static String htmlToText(final String html) {
		if (html == null) {
			return null;
		}
		return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
	}
}
