package com.zendato.email.util;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

/**
 * What the device offers: screen size class and width, and the platform features used.
 */
public final class DeviceUtils {

	private DeviceUtils() {
	}

	/** A screen at least 600dp wide in its shorter side. */
	public static boolean isTablet(Resources res) {
		return res.getConfiguration().smallestScreenWidthDp >= 600;
	}

	public static boolean isLargeScreen(Resources res) {
		return (res.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static int getScreenWidth(Resources res) {
		return res.getDisplayMetrics().widthPixels;
	}

	public static int getDisplayWidth(Resources res) {
		return getScreenWidth(res);
	}

	public static boolean isKitKatOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/** The storage access framework's OPEN_DOCUMENT picker. */
	public static boolean supportsOpenDocument() {
		return isKitKatOrLater();
	}

	/** Per-file media scanning; before it, the whole directory was rescanned by broadcast. */
	public static boolean isMediaScanSupported() {
		return isKitKatOrLater();
	}

	/** A device with four or more cores. */
	public static boolean isFastDevice() {
		return Runtime.getRuntime().availableProcessors() >= 4;
	}
}
