package com.zendato.email.util;

/**
 * KeyboardUtils under the name the account setup screen uses.
 */
public final class KeyboardUtil extends KeyboardUtils {
}
