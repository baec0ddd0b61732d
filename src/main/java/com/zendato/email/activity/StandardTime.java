package com.zendato.email.activity;

/**
 * The STANDARD rule of a VTIMEZONE: TZOFFSETTO, TZOFFSETFROM and its DTSTART.
 */
final class StandardTime {

	public final String offsetTo;
	public final String offsetFrom;
	public final String start;

	StandardTime(String offsetTo, String offsetFrom, String start) {
		this.offsetTo = offsetTo;
		this.offsetFrom = offsetFrom;
		this.start = start;
	}
}
