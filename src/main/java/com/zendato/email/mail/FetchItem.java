package com.zendato.email.mail;

/**
 * What a fetch brings from the server: flags, envelope (headers, dates, size), the MIME structure
 * without content, the whole body, or a body cut to a sane size.
 */
public enum FetchItem {
	FLAGS,
	ENVELOPE,
	STRUCTURE,
	BODY,
	BODY_SANE
}
