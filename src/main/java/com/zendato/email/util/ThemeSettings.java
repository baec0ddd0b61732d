/*
 * Reads and replaces two sender lists, kept as string sets in PreferenceStore's preferences, and
 * tells whether an address is on the junk list. Both getters return a new list in no set order.
 * Each setter replaces the whole set and writes it before returning.
 */
package com.zendato.email.util;

import android.content.Context;

import com.zendato.email.common.PreferenceStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The theme choice and the trusted (show pictures) and junk sender lists, kept in
 * PreferenceStore's file.
 */
public final class ThemeSettings extends PreferenceStore {

	private static ThemeSettings instance;

	private ThemeSettings(Context context) {
		super(context);
	}

	public static synchronized ThemeSettings getInstance(Context context) {
		if (instance == null) {
			instance = new ThemeSettings(context);
		}
		return instance;
	}

	public List<String> getJunkSenders() {
		return new ArrayList<String>(prefs.getStringSet("junk_senders", new HashSet<String>()));
	}

	public List<String> getShowPictureSenders() {
		return new ArrayList<String>(prefs.getStringSet("show_picture_senders", new HashSet<String>()));
	}

	/** Replaces the junk sender list. */
	public void setJunkSenders(List senders) {
		// Duplicates collapse in the set, so the stored list can be shorter than senders.
		prefs.edit().putStringSet("junk_senders", new HashSet<String>(senders)).commit();
	}

	/** Replaces the trusted (show pictures) sender list. */
	public void setShowPictureSenders(List senders) {
		prefs.edit().putStringSet("show_picture_senders", new HashSet<String>(senders)).commit();
	}

	public boolean isJunkSender(String address) {
		return isSenderSpam(address);
	}

	public boolean isSenderSpam(String address) {
		Set<String> senders = prefs.getStringSet("junk_senders", new HashSet<String>());
		// Letter case is ignored when comparing, and a null address matches no entry.
		for (String sender : senders) {
			if (sender.equalsIgnoreCase(address)) {
				return true;
			}
		}
		return false;
	}
}
