/*
 * Hands out one shared instance, built lazily from the first caller's application context so that
 * no activity is held, and answers screen questions from that context's resources. The static dp
 * conversions use the context passed in instead, rounding dp times density, so 10dp at density 1.5
 * gives 15 pixels. Many methods only forward to getInstance, dpToPx or getDeviceType and return
 * the same values.
 */
package com.zendato.email.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * The screen of the device: its size class (2 for a tablet, 1 otherwise), orientation and width,
 * and dp to pixel conversion.
 */
public final class DisplayUtils {

	private static DisplayUtils instance;

	private final Context context;

	private DisplayUtils(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Synchronized so two first callers cannot build two instances; contexts passed on later calls
	 * are ignored.
	 */
	public static synchronized DisplayUtils getInstance(Context context) {
		if (instance == null) {
			instance = new DisplayUtils(context);
		}
		return instance;
	}

	public static DisplayUtils getDisplayInfo(Context context) {
		return getInstance(context);
	}

	public static DisplayUtils getScreenInfo(Context context) {
		return getInstance(context);
	}

	public static DisplayUtils getScreenLayout(Context context) {
		return getInstance(context);
	}

	public static int dpToPx(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static int dipToPixel(Context context, int dp) {
		return dpToPx(context, dp);
	}

	public static int toPixels(Context context, int dp) {
		return dpToPx(context, dp);
	}

	public static int toDensityPixels(Context context, int dp) {
		return dpToPx(context, dp);
	}

	/** 2 on a tablet (shorter side at least 600dp), 1 otherwise. */
	public int getDeviceType() {
		return DeviceUtils.isTablet(context.getResources()) ? 2 : 1;
	}

	public int getDisplayMode() {
		return getDeviceType();
	}

	public int getLayoutType() {
		return getDeviceType();
	}

	public int getScreenMode() {
		return getDeviceType();
	}

	public int getScreenType() {
		return getDeviceType();
	}

	public int getSizeClass() {
		return getDeviceType();
	}

	public int getScreenSize() {
		return getDeviceType();
	}

	/** Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE. */
	public int getOrientationMode() {
		// Read on each call, since the configuration changes on rotation while the instance lives
		// on.
		return context.getResources().getConfiguration().orientation;
	}

	/** The screen width in pixels when held in the given orientation. */
	public int getScreenWidth(int orientation) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Using the shorter and longer sides makes the result independent of the current rotation:
		// on a 1080x1920 screen, portrait gives 1080 and landscape 1920 whichever way the device
		// is held.
		int shorter = Math.min(metrics.widthPixels, metrics.heightPixels);
		int longer = Math.max(metrics.widthPixels, metrics.heightPixels);
		// Any value other than ORIENTATION_LANDSCAPE gets the shorter side.
		return orientation == Configuration.ORIENTATION_LANDSCAPE ? longer : shorter;
	}
}
