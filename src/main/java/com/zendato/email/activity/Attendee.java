package com.zendato.email.activity;

import android.text.TextUtils;

/**
 * One ATTENDEE of a calendar invitation. partStat is the PARTSTAT parameter as parsed (1 needs
 * action, 2 accepted, 3 declined, 4 tentative, 0 other); role and rsvp likewise.
 */
final class Attendee {

	public String displayName;
	public String address;
	public int role;
	public int partStat;
	public boolean rsvp;

	/**
	 * The answer as a response type: 1 accepted, 2 declined, 4 tentative, 0 none.
	 */
	public final int getResponseType() {
		switch (partStat) {
		case 2:
			return 1;
		case 3:
			return 2;
		case 4:
			return 4;
		default:
			return 0;
		}
	}

	/**
	 * The CN, or the address when there is none.
	 */
	public final String getDisplayName() {
		return TextUtils.isEmpty(displayName) ? address : displayName;
	}

	public final String getEmail() {
		return address;
	}
}
