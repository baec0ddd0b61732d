package com.zendato.email.util;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * The link patterns of HtmlPatterns, and e-mail addresses, under the names the compose and
 * message screens use.
 */
public final class LinkPatterns {

	public static final Pattern WEB_URL = HtmlPatterns.URL_PATTERN;
	public static final Pattern EMAIL_ADDRESS = Patterns.EMAIL_ADDRESS;
	public static final Pattern PROTOCOL = HtmlPatterns.PROTOCOL_PATTERN;
	public static final Pattern HTML_TAG = HtmlPatterns.HTML_PATTERN;

	private LinkPatterns() {
	}
}
