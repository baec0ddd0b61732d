package com.zendato.email.debug;

/**
 * Process-wide debug switches: whether debug mode has been entered on the debug screen
 * (checkedIn) and whether the settings screen shows its debug entry (isDebug).
 */
public final class DebugSettings {

	public static boolean checkedIn = false;
	public static boolean isDebug = false;

	private DebugSettings() {
	}
}
