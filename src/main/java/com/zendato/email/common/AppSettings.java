/*
 * Adds the names the activity screens use on top of PreferenceStore, mostly one-line aliases that
 * forward to an inherited getter or read and put keys of their own. Many names share one key, so
 * writing one changes them all: new_menu_style backs four menu getters, and smart_mailboxes backs
 * isSmartMailboxesEnabled and the inherited isAllInboxEnabled, isFavoriteEnabled, isSpamEnabled
 * and isTrashEnabled. Writers take the caller's Editor, and nothing is stored until the caller
 * commits or applies it.
 */
package com.zendato.email.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The settings under the names the activity screens use; kept in PreferenceStore's file.
 */
public final class AppSettings extends PreferenceStore {

	/**
	 * Kept apart from PreferenceStore's own instance field, so the two getInstance calls give two
	 * objects that open the same preferences file.
	 */
	private static AppSettings instance;

	private AppSettings(Context context) {
		super(context);
	}

	/**
	 * Only the first caller's context is used, and only its application context, so later contexts
	 * are ignored.
	 */
	public static synchronized AppSettings getInstance(Context context) {
		if (instance == null) {
			instance = new AppSettings(context);
		}
		return instance;
	}

	public static AppSettings get(Context context) {
		return getInstance(context);
	}

	/**
	 * Gives the six quiet-hours fields as text, or null when the value is empty or has another
	 * number of fields.
	 */
	public static String[] parseSilentTime(String value) {
		return splitSilentTime(value);
	}

	public void putSignature(SharedPreferences.Editor editor, String signature) {
		editor.putString("signature", signature);
	}

	public void putRingtone(SharedPreferences.Editor editor, String uri) {
		setRingtone(editor, uri);
	}

	public void putSentRingtone(SharedPreferences.Editor editor, String uri) {
		setSentRingtone(editor, uri);
	}

	public void putLastVersionCode(SharedPreferences.Editor editor, int versionCode) {
		editor.putInt("last_version_code", versionCode);
	}

	/**
	 * Gives 0 until a version code is stored.
	 */
	public int getLastVersionCode() {
		return prefs.getInt("last_version_code", 0);
	}

	public int getThemeId() {
		return getTheme();
	}

	/**
	 * Gives the theme id as decimal text: id 3 gives "3", and nothing stored gives "0".
	 */
	public String getThemeName() {
		return Integer.toString(getTheme());
	}

	public int getSkin() {
		return getTheme();
	}

	public String getSignature() {
		return prefs.getString("signature", "");
	}

	public String getDefaultSignature() {
		return getSignature();
	}

	/**
	 * True until signature_enabled is stored as false.
	 */
	public boolean isSignatureEnabled() {
		return prefs.getBoolean("signature_enabled", true);
	}

	public boolean isMultiSignatureEnabled() {
		return prefs.getBoolean("multi_signature", false);
	}

	public String getRingtoneUri() {
		return getRingtone();
	}

	public String getSentRingtoneUri() {
		return getSentRingtone();
	}

	public String getSilentTimeValue() {
		return getSilentTime();
	}

	public int getDownloadSize() {
		return prefs.getInt("download_size", 0);
	}

	public int getFitMode() {
		return prefs.getInt("fit_mode", 0);
	}

	public int getListFontSize() {
		return getFontSize();
	}

	public int getViewFontSize() {
		return getTextSize();
	}

	/**
	 * Overrides the inherited getPreviewLines with the same key and default 1.
	 */
	public int getPreviewLines() {
		return prefs.getInt("preview_lines", 1);
	}

	public boolean isAutoShowImages() {
		return isAutoLoadImages();
	}

	/**
	 * Overrides the inherited isShowPictures; both read show_pictures with default false.
	 */
	public boolean isShowPictures() {
		return isAutoLoadImages();
	}

	public boolean isComposeHtml() {
		return prefs.getBoolean("compose_html", false);
	}

	public boolean isFinishOnMessageView() {
		return isAutoAdvance();
	}

	/**
	 * Overrides the inherited isFitToScreen with the same key and default true.
	 */
	public boolean isFitToScreen() {
		return prefs.getBoolean("fit_to_screen", true);
	}

	public boolean isZoomFit() {
		return isFitToScreen();
	}

	public boolean isZoomControlsEnabled() {
		return prefs.getBoolean("zoom_controls", false);
	}

	public boolean isInboxStartEnabled() {
		return isStartMessageList();
	}

	public boolean isStartInMessageList() {
		return isStartMessageList();
	}

	/**
	 * isSyncEnabled is itself the inverse of manual_sync, so this equals the stored manual_sync
	 * flag, and an unset key gives false.
	 */
	public boolean isManualSyncEnabled() {
		return !isSyncEnabled();
	}

	public boolean isNewMenuStyle() {
		return prefs.getBoolean("new_menu_style", false);
	}

	public boolean isCustomMenuEnabled() {
		return isNewMenuStyle();
	}

	public boolean isPopupMenuEnabled() {
		return isNewMenuStyle();
	}

	public boolean isUseCustomMenu() {
		return isNewMenuStyle();
	}

	public boolean isPrivateNotifyMode() {
		return isPrivateMode();
	}

	public boolean isRingtoneNoticeEnabled() {
		return prefs.getBoolean("ringtone_notice", true);
	}

	public void setRingtoneNoticeEnabled(SharedPreferences.Editor editor, boolean enabled) {
		editor.putBoolean("ringtone_notice", enabled);
	}

	/**
	 * Overrides the inherited isShowToCc but reads the same show_to_cc key with default true, so
	 * both give one answer.
	 */
	public boolean isShowToCc() {
		return isShowFullHeaders();
	}

	public boolean isSmartMailboxesEnabled() {
		return isAllInboxEnabled();
	}

	public boolean isThreadGroupEnabled() {
		return isConversationMode();
	}

	public boolean isShowThreads() {
		return isConversationMode();
	}

	public boolean isThreadingEnabled() {
		return isConversationMode();
	}

	public boolean isShowToCcIcon() {
		return isShowFullHeaders();
	}

	public boolean isVibrateOnSummary() {
		return isVibrateEnabled();
	}

	// Writes of the settings screen (MailSettingPreferences)

	public void setSmartMailboxesEnabled(SharedPreferences.Editor editor, boolean enabled) {
		editor.putBoolean("smart_mailboxes", enabled);
	}

	public void setZoomControlsEnabled(SharedPreferences.Editor editor, boolean enabled) {
		editor.putBoolean("zoom_controls", enabled);
	}

	public void setMultiSignatureEnabled(SharedPreferences.Editor editor, boolean enabled) {
		editor.putBoolean("multi_signature", enabled);
	}

	public void setNewMenuStyle(SharedPreferences.Editor editor, boolean enabled) {
		editor.putBoolean("new_menu_style", enabled);
	}

	/**
	 * Read back by the inherited getLedColor and getLedColorSetting.
	 */
	public void setLedColor(SharedPreferences.Editor editor, int value) {
		editor.putInt("led_color", value);
	}

	public void setDownloadSize(SharedPreferences.Editor editor, int value) {
		editor.putInt("download_size", value);
	}

	public void setFitMode(SharedPreferences.Editor editor, int value) {
		editor.putInt("fit_mode", value);
	}

	public void setComposeHtml(SharedPreferences.Editor editor, boolean enabled) {
		editor.putBoolean("compose_html", enabled);
	}
}
