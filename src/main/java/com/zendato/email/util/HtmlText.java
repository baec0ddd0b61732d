package com.zendato.email.util;

/**
 * HtmlTextExtractor under the name the compose screen uses.
 */
public final class HtmlText extends HtmlTextExtractor {
}
