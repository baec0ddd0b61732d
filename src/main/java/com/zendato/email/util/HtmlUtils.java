package com.zendato.email.util;

/** TODO */
public class HtmlUtils {
}
