package com.zendato.email.activity;

/**
 * The DAYLIGHT rule of a VTIMEZONE: TZOFFSETTO, TZOFFSETFROM and its DTSTART.
 */
final class DaylightTime {

	public final String offsetTo;
	public final String offsetFrom;
	public final String start;

	DaylightTime(String offsetTo, String offsetFrom, String start) {
		this.offsetTo = offsetTo;
		this.offsetFrom = offsetFrom;
		this.start = start;
	}
}
