/*
 * Shared, precompiled regular expressions, all case-insensitive except URL_PATTERN, which is the
 * platform's web-address pattern.
 */
package com.zendato.email.util;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Patterns that tell what a message or signature body holds: markup, images, links, a viewport
 * or fixed widths, block and quote elements.
 */
public final class HtmlPatterns {

	public static final Pattern HTML_PATTERN = Pattern.compile("<\\s*/?\\s*[a-z][a-z0-9]*(\\s[^>]*)?/?>", Pattern.CASE_INSENSITIVE);
	public static final Pattern IMAGE_PATTERN = Pattern.compile("<img\\s[^>]*src\\s*=", Pattern.CASE_INSENSITIVE);
	public static final Pattern URL_PATTERN = Patterns.WEB_URL;
	public static final Pattern PROTOCOL_PATTERN = Pattern.compile("^(http|https|rtsp|ftp)://", Pattern.CASE_INSENSITIVE);
	public static final Pattern VIEWPORT_PATTERN = Pattern.compile("<meta\\s[^>]*name\\s*=\\s*[\"']?viewport", Pattern.CASE_INSENSITIVE);
	/**
	 * Matches a width of 100 or more, written with = or :, quoted or not, with optional px, then a
	 * quote, semicolon, blank or >; width="600" and width: 640px; match, width="80" does not.
	 */
	public static final Pattern WIDE_PATTERN = Pattern.compile("width\\s*[=:]\\s*[\"']?\\s*[1-9][0-9]{2,}\\s*(px)?[\"';\\s>]", Pattern.CASE_INSENSITIVE);
	public static final Pattern blockPattern = Pattern.compile("<(table|div|pre)[\\s>]", Pattern.CASE_INSENSITIVE);
	public static final Pattern quotePattern = Pattern.compile("<blockquote[\\s>]", Pattern.CASE_INSENSITIVE);

	private HtmlPatterns() {
	}
}
