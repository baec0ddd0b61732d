package com.zendato.email.util;

import android.text.Html;

import java.util.regex.Pattern;

/**
 * The text an HTML body shows: markup, style sheets and scripts dropped, entities decoded, line
 * breaks kept, embedded objects removed, surrounding blank space trimmed.
 */
public class HtmlTextExtractor {

	private static final Pattern HIDDEN = Pattern.compile("<(head|style|script)[\\s>].*?</\\1\\s*>",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	protected HtmlTextExtractor() {
	}

	public static String toPlainText(String html) {
		if (html == null) {
			return null;
		}
		String visible = HIDDEN.matcher(html).replaceAll("");
		return Html.fromHtml(visible, Html.FROM_HTML_MODE_LEGACY).toString().replace("\uFFFC", "").trim();
	}

	public static String extract(String html) {
		return toPlainText(html);
	}

	public static String extractText(String html) {
		return toPlainText(html);
	}
}
