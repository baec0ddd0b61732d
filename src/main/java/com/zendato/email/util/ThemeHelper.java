package com.zendato.email.util;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.widget.TextView;

import com.zendato.email.InoMail;
import com.zendato.email.R;
import com.zendato.email.common.PreferenceStore;

/**
 * The chosen theme and the resource ids it selects. A resource named "name" has the themed
 * variant "name" + the theme's suffix, of the same type, where the resources hold one; otherwise
 * the id itself is used. Themes 0 to 7 are default, black, pink, silver, os7 white, os7 black, sky and blue;
 * types 4 and above have their own title bar.
 */
public class ThemeHelper {

	private static final String[][] SUFFIXES = {
		{}, {"_black"}, {"_pink"}, {"_silver"}, {"_os7_full_white", "_os7light", "OS7light"},
		{"_os7_black"}, {"_sky"}, {"_blue"}
	};

	private static final ThemeHelper instance = new ThemeHelper();

	private static int theme = -1;
	private static final SparseIntArray cache = new SparseIntArray();

	protected ThemeHelper() {
	}

	public static ThemeHelper getInstance() {
		return instance;
	}

	/** Reads the theme from the settings unless one is set already. */
	public static void load() {
		if (theme < 0) {
			setTheme(PreferenceStore.getInstance(InoMail.context).getTheme());
		}
	}

	public static synchronized void setTheme(int themeId) {
		if (themeId != theme) {
			theme = themeId;
			cache.clear();
		}
	}

	public static void applyTheme(int themeId) {
		setTheme(themeId);
	}

	public static void setTheme(String themeId) {
		setTheme(Integer.parseInt(themeId));
	}

	public static void setSkin(int themeId) {
		setTheme(themeId);
	}

	public static int getThemeType() {
		load();
		return theme;
	}

	public static int getTheme() {
		return getThemeType();
	}

	public static int getCurrentTheme() {
		return getThemeType();
	}

	public static int getThemeId() {
		return getThemeType();
	}

	public static boolean isDefaultTheme() {
		return getThemeType() == 0;
	}

	public static boolean isCustomTheme() {
		return getThemeType() != 0;
	}

	/** The id of the chosen theme's variant of resId, or resId when it has none. */
	public static synchronized int getThemedResource(int resId) {
		load();
		if (theme <= 0 || theme >= SUFFIXES.length || resId == 0) {
			return resId;
		}
		int themed = cache.get(resId, 0);
		if (themed == 0) {
			Resources res = InoMail.context.getResources();
			try {
				for (String suffix : SUFFIXES[theme]) {
					themed = res.getIdentifier(res.getResourceEntryName(resId) + suffix,
							res.getResourceTypeName(resId), res.getResourcePackageName(resId));
					if (themed != 0) {
						break;
					}
				}
			} catch (Resources.NotFoundException e) {
				themed = 0;
			}
			if (themed == 0) {
				themed = resId;
			}
			cache.put(resId, themed);
		}
		return themed;
	}

	public static int getThemeResource(int resId) {
		return getThemedResource(resId);
	}

	public static int getThemedResId(int resId) {
		return getThemedResource(resId);
	}

	public static int getResourceId(int resId) {
		return getThemedResource(resId);
	}

	public static int resolve(int resId) {
		return getThemedResource(resId);
	}

	public static int resolveDrawable(int resId) {
		return getThemedResource(resId);
	}

	public static int resolveResource(int resId) {
		return getThemedResource(resId);
	}

	public static int getSkinResId(int resId) {
		return getThemedResource(resId);
	}

	public static int getThemedId(int resId) {
		return getThemedResource(resId);
	}

	/**
	 * Gives a title bar text or button the theme's title color. Callers set the text appearance
	 * first, since that resets the color.
	 */
	public static void applyTextColor(TextView view) {
		view.setTextColor(view.getResources().getColorStateList(getThemedResource(R.color.title_bar_title_color)));
	}

	public static void applyTextStyle(TextView view) {
		applyTextColor(view);
	}

	public static void applyTheme(TextView view) {
		applyTextColor(view);
	}

	public static void apply(TextView view) {
		applyTextColor(view);
	}

	public static void applyRight(TextView view) {
		applyTextColor(view);
	}

	public static void applyStyle(TextView view) {
		applyTextColor(view);
	}

	public static void applyLeftButtonStyle(TextView view) {
		applyTextColor(view);
	}

	public static void applyRightButtonStyle(TextView view) {
		applyTextColor(view);
	}

	public static void applyLeftTitleButton(TextView view) {
		applyTextColor(view);
	}

	public static void applyRightTitleButton(TextView view) {
		applyTextColor(view);
	}

	public static void styleLeftButton(TextView view) {
		applyTextColor(view);
	}

	public static void styleRightButton(TextView view) {
		applyTextColor(view);
	}

	public static void applyBackButtonStyle(TextView view) {
		applyTextColor(view);
	}

	public static void applyButtonStyle(TextView view) {
		applyTextColor(view);
	}
}
