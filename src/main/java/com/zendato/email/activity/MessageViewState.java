/*
 * Mutable holder of display fields built around a CalendarComponent source; the constructor leaves
 * renderer and loader null and starts an empty attendee list, and hasRenderer reports whether a
 * renderer has been set.
 */
package com.zendato.email.activity;

import java.util.ArrayList;

import com.zendato.email.fieldset.CalendarComponent;

final class MessageViewState {
	public String status;
	public String title;
	public String label;
	public String mimeType;
	public String token;
	public Attendee renderer;
	public DisplayNameHolder loader;
	public boolean downloaded;
	public long downloadedSize;
	public String name;
	public String address;
	public String path;
	public CalendarComponent source;
	public ArrayList<Attendee> attachments;
	public String contentId;
	public String contentUri;
	public String contentType;
	public String fileName;
	public long size;

	public MessageViewState(CalendarComponent source) {
		loader = null;
		attachments = new ArrayList<Attendee>();
		renderer = null;
		this.source = source;
	}

	public final boolean hasRenderer() {
		if(renderer == null)
			return false;
		return true;
	}
}
