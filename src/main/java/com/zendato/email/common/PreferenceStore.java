/*
 * Wraps one private SharedPreferences file, with getters and Editor-based setters each bound to a
 * fixed key and default. A caller takes an Editor from edit() or getEditor(), makes any number of
 * put calls, then ends with commit or apply; only then do the getters see the new values. Many
 * getters are aliases that read the same key, so a single write changes every one of them. Quiet
 * hours are stored through formatQuietHours and read back through splitSilentTime or
 * parseQuietHours.
 */
package com.zendato.email.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The application's settings, kept in one SharedPreferences file. Writes go through an Editor
 * from edit() and are committed by the caller; a setting read under several names reads one key.
 * Quiet hours are stored as six comma-separated numbers: AM/PM, hour and minute of the start,
 * then of the end.
 */
public class PreferenceStore {

	/**
	 * Both ids are -1, the value getLastMessageId and getLastMailboxId return when nothing was
	 * saved.
	 */
	public static final long DEFAULT_ID = -1L;
	public static final long defaultAccountId = -1L;
	/** Minimum time in milliseconds between two polls of one mailbox. */
	public static final long themeManager = 60 * 1000L;

	private static final String PREFS_NAME = "InoMail";

	/**
	 * Lives for the rest of the process once made; AppSettings keeps its own separate instance of
	 * the same file.
	 */
	private static PreferenceStore instance;

	protected final SharedPreferences prefs;

	protected PreferenceStore(Context context) {
		// Uses the application context so the stored object keeps no activity alive; the file
		// opens in private mode.
		prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so that two threads cannot each create an instance.
	 */
	public static synchronized PreferenceStore getInstance(Context context) {
		if (instance == null) {
			instance = new PreferenceStore(context);
		}
		return instance;
	}

	public static PreferenceStore of(Context context) {
		return getInstance(context);
	}

	public static void commit(SharedPreferences.Editor editor) {
		// commit writes synchronously and returns whether it worked, and that result is dropped
		// here.
		editor.commit();
	}

	public static void apply(SharedPreferences.Editor editor) {
		// apply updates memory at once and writes to disk in the background, with no result.
		editor.apply();
	}

	public static String formatQuietHours(int fromAmPm, int fromHour, int fromMinute, int toAmPm, int toHour, int toMinute) {
		// A start of 0, 9, 30 and an end of 1, 6, 0 give "0,9,30,1,6,0"; no range is checked.
		return fromAmPm + "," + fromHour + "," + fromMinute + "," + toAmPm + "," + toHour + "," + toMinute;
	}

	/** The six stored fields as text, or null when the value is empty or not six fields. */
	public static String[] splitSilentTime(String value) {
		if (TextUtils.isEmpty(value)) {
			return null;
		}
		// split drops trailing empty fields, so "1,2,3,4,5," has five fields and gives null.
		String[] fields = value.split(",");
		return fields.length == 6 ? fields : null;
	}

	/** The six stored fields as numbers, or null when they cannot be read. */
	public static Integer[] parseQuietHours(String value) {
		String[] fields = splitSilentTime(value);
		if (fields == null) {
			return null;
		}
		Integer[] result = new Integer[6];
		try {
			for (int i = 0; i < 6; i++) {
				// trim lets fields with spaces around them parse. Any field that is not a whole
				// number makes the whole result null instead of partly filled.
				result[i] = Integer.valueOf(fields[i].trim());
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return result;
	}

	public SharedPreferences.Editor edit() {
		// Each call hands out an editor, and its puts take effect only when that same editor is
		// committed or applied.
		return prefs.edit();
	}

	public SharedPreferences.Editor getEditor() {
		return prefs.edit();
	}

	// Theme and display

	public void putThemeId(SharedPreferences.Editor editor, int themeId) {
		editor.putInt("theme_id", themeId);
	}

	public int getTheme() {
		return prefs.getInt("theme_id", 0);
	}

	public int getThemeIndex() {
		return getTheme();
	}

	public int getTextSize() {
		// getMessageViewFontSize reads the same key; both default to 1.
		return prefs.getInt("message_view_font_size", 1);
	}

	public int getFontSize() {
		// Same key as getMessageListFontSize, default 1.
		return prefs.getInt("message_list_font_size", 1);
	}

	public boolean isWideViewEnabled() {
		return prefs.getBoolean("wide_view", false);
	}

	public boolean isAutoLoadImages() {
		return prefs.getBoolean("show_pictures", false);
	}

	public boolean isShowImages() {
		return isAutoLoadImages();
	}

	public boolean isShowFullHeaders() {
		// Same key as isShowToCc, default true.
		return prefs.getBoolean("show_to_cc", true);
	}

	// Account option toggles

	public void putEnabledFlag(SharedPreferences.Editor editor, boolean enabled) {
		editor.putBoolean("enabled_flag", enabled);
	}

	public void putEnabledOption(SharedPreferences.Editor editor, boolean enabled) {
		editor.putBoolean("enabled_option", enabled);
	}

	public void putEnabledSetting(SharedPreferences.Editor editor, boolean enabled) {
		editor.putBoolean("enabled_setting", enabled);
	}

	// Last position

	public void saveMessageId(SharedPreferences.Editor editor, long messageId) {
		editor.putLong("last_message_id", messageId);
	}

	public void saveMailboxId(SharedPreferences.Editor editor, long mailboxId) {
		editor.putLong("last_mailbox_id", mailboxId);
	}

	public long getLastMessageId() {
		// Gives -1, the value of DEFAULT_ID, when no message id was saved.
		return prefs.getLong("last_message_id", -1L);
	}

	public long getLastMailboxId() {
		return prefs.getLong("last_mailbox_id", -1L);
	}

	public void setLastAttachPath(SharedPreferences.Editor editor, String path) {
		editor.putString("last_attach_path", path);
	}

	public String getLastAttachPath() {
		return prefs.getString("last_attach_path", null);
	}

	// Lock pattern

	public void putLockPattern(SharedPreferences.Editor editor, String pattern) {
		editor.putString("lock_pattern", pattern);
	}

	public void setLockPattern(SharedPreferences.Editor editor, String pattern) {
		putLockPattern(editor, pattern);
	}

	public String getLockPattern() {
		// Gives null while no pattern is stored; getLockPassword reads the same key.
		return prefs.getString("lock_pattern", null);
	}

	public String getLockPassword() {
		return getLockPattern();
	}

	public void setLockPatternBackground(SharedPreferences.Editor editor, String path) {
		editor.putString("lock_pattern_background", path);
	}

	public String getLockPatternBackground() {
		return prefs.getString("lock_pattern_background", null);
	}

	// Notification

	public void setRingtoneEnabled(SharedPreferences.Editor editor, boolean enabled) {
		editor.putBoolean("ringtone_enabled", enabled);
	}

	public boolean isRingtoneEnabled() {
		return prefs.getBoolean("ringtone_enabled", true);
	}

	public boolean hasRingtone() {
		// True only when the sound is on and a URI is stored; when nothing is stored, the system
		// notification sound default counts.
		return isRingtoneEnabled() && !TextUtils.isEmpty(getRingtone());
	}

	public void setRingtone(SharedPreferences.Editor editor, String uri) {
		editor.putString("ringtone", uri);
	}

	public String getRingtone() {
		// The default is the settings URI of the system notification sound.
		return prefs.getString("ringtone", "content://settings/system/notification_sound");
	}

	public void setSentRingtoneEnabled(SharedPreferences.Editor editor, boolean enabled) {
		editor.putBoolean("sent_ringtone_enabled", enabled);
	}

	public boolean isSentRingtoneEnabled() {
		return prefs.getBoolean("sent_ringtone_enabled", false);
	}

	public void setSentRingtone(SharedPreferences.Editor editor, String uri) {
		editor.putString("sent_ringtone", uri);
	}

	public String getSentRingtone() {
		// Empty by default, unlike getRingtone.
		return prefs.getString("sent_ringtone", "");
	}

	public boolean isNotificationSoundEnabled() {
		return isSentRingtoneEnabled();
	}

	public String getNotificationSound() {
		return getSentRingtone();
	}

	public void setVibrateEnabled(SharedPreferences.Editor editor, boolean enabled) {
		editor.putBoolean("vibrate", enabled);
	}

	public boolean isVibrateEnabled() {
		return prefs.getBoolean("vibrate", false);
	}

	public boolean isVibrate() {
		return isVibrateEnabled();
	}

	public void setPrivateMode(SharedPreferences.Editor editor, boolean enabled) {
		editor.putBoolean("private_mode", enabled);
	}

	public boolean isPrivateMode() {
		return prefs.getBoolean("private_mode", false);
	}

	public boolean isPrivacyMode() {
		return isPrivateMode();
	}

	public void setSilentTimeEnabled(SharedPreferences.Editor editor, boolean enabled) {
		editor.putBoolean("silent_time_enabled", enabled);
	}

	public boolean isSilentTimeEnabled() {
		return prefs.getBoolean("silent_time_enabled", false);
	}

	public boolean isQuietHoursEnabled() {
		return isSilentTimeEnabled();
	}

	public void putQuietHours(SharedPreferences.Editor editor, String value) {
		editor.putString("silent_time", value);
	}

	public String getQuietHours() {
		// Empty until set; splitSilentTime turns an empty value into null.
		return prefs.getString("silent_time", "");
	}

	public String getSilentTime() {
		return getQuietHours();
	}

	public void putNotificationInterval(SharedPreferences.Editor editor, int value) {
		// Stored under led_color, so getLedColor reads it back.
		editor.putInt("led_color", value);
	}

	public int getLedColor() {
		return prefs.getInt("led_color", 0);
	}

	public int getLedColorSetting() {
		return getLedColor();
	}

	// Lists and folders

	public boolean isConfirmDelete() {
		// isDeleteConfirmEnabled and shouldConfirmDelete read this key too, and setConfirmDelete
		// writes it.
		return prefs.getBoolean("confirm_delete", true);
	}

	public boolean isDeleteConfirmEnabled() {
		return isConfirmDelete();
	}

	public boolean shouldConfirmDelete() {
		return isConfirmDelete();
	}

	public boolean isSendConfirmEnabled() {
		return prefs.getBoolean("confirm_send", true);
	}

	public boolean isConversationMode() {
		return prefs.getBoolean("thread_group", false);
	}

	public boolean isThreadedView() {
		return isConversationMode();
	}

	public boolean isMultiSelectEnabled() {
		return prefs.getBoolean("multi_select", true);
	}

	public boolean isSyncEnabled() {
		// The inverse of manual_sync: an unset key reads as false there, so sync counts as
		// enabled.
		return !prefs.getBoolean("manual_sync", false);
	}

	public boolean isFolderHome() {
		return isStartMessageList();
	}

	public boolean isAutoAdvance() {
		// Same key as isFinishMessageView and setFinishMessageView.
		return prefs.getBoolean("finish_message_view", false);
	}

	public boolean isSwipeEnabled() {
		return prefs.getBoolean("swipe", true);
	}

	public void resetSwipeSetting(SharedPreferences.Editor editor, boolean enabled) {
		editor.putBoolean("swipe", enabled);
	}

	public boolean isAllInboxEnabled() {
		// This getter and the next three read one key, so they can only be on or off together.
		return prefs.getBoolean("smart_mailboxes", true);
	}

	public boolean isFavoriteEnabled() {
		return prefs.getBoolean("smart_mailboxes", true);
	}

	public boolean isSpamEnabled() {
		return prefs.getBoolean("smart_mailboxes", true);
	}

	public boolean isTrashEnabled() {
		return prefs.getBoolean("smart_mailboxes", true);
	}

	public boolean isAccountCountSkipped() {
		// Reads the flag putEnabledFlag writes; the next getter reads the one putEnabledOption
		// writes.
		return prefs.getBoolean("enabled_flag", false);
	}

	public boolean isCountOnlyWhenEmpty() {
		return prefs.getBoolean("enabled_option", false);
	}

	public void setDraftVisible(SharedPreferences.Editor editor, boolean visible) {
		editor.putBoolean("draft_visible", visible);
	}

	public boolean isDraftVisible() {
		// The four folder visibility flags all default to true.
		return prefs.getBoolean("draft_visible", true);
	}

	public void setOutboxVisible(SharedPreferences.Editor editor, boolean visible) {
		editor.putBoolean("outbox_visible", visible);
	}

	public boolean isOutboxVisible() {
		return prefs.getBoolean("outbox_visible", true);
	}

	public void setSentVisible(SharedPreferences.Editor editor, boolean visible) {
		editor.putBoolean("sent_visible", visible);
	}

	public boolean isSentVisible() {
		return prefs.getBoolean("sent_visible", true);
	}

	public void setStarredVisible(SharedPreferences.Editor editor, boolean visible) {
		editor.putBoolean("starred_visible", visible);
	}

	public boolean isStarredVisible() {
		return prefs.getBoolean("starred_visible", true);
	}

	public void saveFolderOrder(SharedPreferences.Editor editor, ArrayList folderIds) {
		// join writes each id's toString: ids 3 and 7 give "3,7". An empty list stores an empty
		// value, which getFolderIds reads back as an empty list.
		editor.putString("folder_order", TextUtils.join(",", folderIds));
	}

	/** The saved folder order as Long ids; empty when none was saved. */
	public ArrayList getFolderIds() {
		ArrayList ids = new ArrayList();
		String value = prefs.getString("folder_order", "");
		if (!TextUtils.isEmpty(value)) {
			for (String id : value.split(",")) {
				// Each part must be a decimal long, or Long.valueOf throws NumberFormatException
				// out of this method.
				ids.add(Long.valueOf(id));
			}
		}
		return ids;
	}

	// Save folders: 8 is the download folder, 9 to 12 the user's shortcut folders.

	public File getDownloadDirectory() {
		return getDirectory(8);
	}

	public File getExternalSaveFolder() {
		return getDirectory(8);
	}

	public File getDirectory(int location) {
		// The key is built from the location: 9 reads save_folder_9. A missing or empty path gives
		// null.
		String path = prefs.getString("save_folder_" + location, null);
		return TextUtils.isEmpty(path) ? null : new File(path);
	}

	public File getSaveFolder(int location) {
		return getDirectory(location);
	}

	public File getShortcutFolder(int location) {
		return getDirectory(location);
	}

	// General settings, as the general settings list shows and stores them

	public boolean isConfirmSend() {
		// Same key and default as isSendConfirmEnabled.
		return prefs.getBoolean("confirm_send", true);
	}

	public void setConfirmSend(SharedPreferences.Editor editor, boolean enabled) {
		editor.putBoolean("confirm_send", enabled);
	}

	public void setConfirmDelete(SharedPreferences.Editor editor, boolean enabled) {
		editor.putBoolean("confirm_delete", enabled);
	}

	public boolean isTwoPaneEnabled() {
		return prefs.getBoolean("two_pane", true);
	}

	public void setTwoPaneEnabled(SharedPreferences.Editor editor, boolean enabled) {
		editor.putBoolean("two_pane", enabled);
	}

	public boolean isManualSync() {
		// Reads the raw flag; isSyncEnabled returns its inverse.
		return prefs.getBoolean("manual_sync", false);
	}

	public void setManualSync(SharedPreferences.Editor editor, boolean enabled) {
		editor.putBoolean("manual_sync", enabled);
	}

	public boolean isStartMessageList() {
		return prefs.getBoolean("start_message_list", false);
	}

	public void setStartMessageList(SharedPreferences.Editor editor, boolean enabled) {
		editor.putBoolean("start_message_list", enabled);
	}

	public boolean isShowPictures() {
		// Same key as isAutoLoadImages, default false.
		return prefs.getBoolean("show_pictures", false);
	}

	public void setShowPictures(SharedPreferences.Editor editor, boolean enabled) {
		editor.putBoolean("show_pictures", enabled);
	}

	public boolean isFitToScreen() {
		return prefs.getBoolean("fit_to_screen", true);
	}

	public void setFitToScreen(SharedPreferences.Editor editor, boolean enabled) {
		editor.putBoolean("fit_to_screen", enabled);
	}

	public boolean isMessageViewSwipe() {
		return prefs.getBoolean("message_view_swipe", true);
	}

	public void setMessageViewSwipe(SharedPreferences.Editor editor, boolean enabled) {
		editor.putBoolean("message_view_swipe", enabled);
	}

	public boolean isFinishMessageView() {
		return prefs.getBoolean("finish_message_view", false);
	}

	public void setFinishMessageView(SharedPreferences.Editor editor, boolean enabled) {
		editor.putBoolean("finish_message_view", enabled);
	}

	public boolean isThreadGroup() {
		// Same key as isConversationMode and isThreadedView.
		return prefs.getBoolean("thread_group", false);
	}

	public void setThreadGroup(SharedPreferences.Editor editor, boolean enabled) {
		editor.putBoolean("thread_group", enabled);
	}

	public boolean isMessageListSwipe() {
		// Same key as isSwipeEnabled and resetSwipeSetting.
		return prefs.getBoolean("swipe", true);
	}

	public void setMessageListSwipe(SharedPreferences.Editor editor, boolean enabled) {
		editor.putBoolean("swipe", enabled);
	}

	public boolean isShowToCc() {
		return prefs.getBoolean("show_to_cc", true);
	}

	public void setShowToCc(SharedPreferences.Editor editor, boolean enabled) {
		editor.putBoolean("show_to_cc", enabled);
	}

	public int getMessageViewFontSize() {
		return prefs.getInt("message_view_font_size", 1);
	}

	public void setMessageViewFontSize(SharedPreferences.Editor editor, int value) {
		editor.putInt("message_view_font_size", value);
	}

	public int getMessageListFontSize() {
		return prefs.getInt("message_list_font_size", 1);
	}

	public void setMessageListFontSize(SharedPreferences.Editor editor, int value) {
		editor.putInt("message_list_font_size", value);
	}

	public int getPreviewLines() {
		return prefs.getInt("preview_lines", 1);
	}

	public void setPreviewLines(SharedPreferences.Editor editor, int value) {
		editor.putInt("preview_lines", value);
	}

	/** The download folder's path, or null when none is chosen. */
	public String getDownloadPath() {
		// Same key as getDirectory(8), but returned as the stored text instead of a File.
		return prefs.getString("save_folder_8", null);
	}

	/** Stores the folder of a save location (8 to 12); null clears it. */
	public void setDirectory(SharedPreferences.Editor editor, int location, String path) {
		// Location 10 writes save_folder_10, which getDirectory(10) reads back.
		editor.putString("save_folder_" + location, path);
	}
}
