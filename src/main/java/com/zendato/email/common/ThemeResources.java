package com.zendato.email.common;

import com.zendato.email.util.ThemeHelper;

/**
 * ThemeHelper under the name the theme settings screen uses.
 */
public final class ThemeResources extends ThemeHelper {
}
