package com.zendato.email.util;

/**
 * Tidies the HTML that Html.toHtml writes for edited text: paragraphs lose their text-direction
 * attribute and the line breaks between tags are dropped.
 */
public final class HtmlNormalizer {

	private HtmlNormalizer() {
	}

	public static String normalize(String html) {
		if (html == null) {
			return null;
		}
		return html.replaceAll("<p dir=\"(ltr|rtl)\">", "<p>").replaceAll(">\\s*\n", ">").trim();
	}
}
