package com.zendato.email.util;

import android.content.Context;

/**
 * HtmlConverter under the name the signature screens use, with the text of an HTML signature.
 */
public final class HtmlUtils extends HtmlConverter {

	public static String toPlainText(String html, Context context) {
		return HtmlTextExtractor.toPlainText(html);
	}
}
