package com.zendato.email.common;

import com.zendato.email.util.ThemeHelper;

/**
 * ThemeHelper under the name the activity screens use.
 */
public final class ThemeManager extends ThemeHelper {

	private static final ThemeManager instance = new ThemeManager();

	public static ThemeManager getInstance() {
		return instance;
	}
}
