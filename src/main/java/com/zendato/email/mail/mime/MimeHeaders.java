package com.zendato.email.mail.mime;

import jakarta.mail.internet.ContentDisposition;
import jakarta.mail.internet.ContentType;

import java.util.ArrayList;

/**
 * The header lines of a message or part, in their order, names compared without case.
 */
public final class MimeHeaders {

	private final ArrayList<String[]> fields = new ArrayList<String[]>();

	public String[] get(final String name) {
		ArrayList<String> values = new ArrayList<String>();
		for (String[] field : fields) {
			if (field[0].equalsIgnoreCase(name)) {
				values.add(field[1]);
			}
		}
		return values.isEmpty() ? null : values.toArray(new String[values.size()]);
	}

	public String getFirst(final String name) {
		String[] values = get(name);
		return values == null ? null : values[0];
	}

	public void add(final String name, final String value) {
		fields.add(new String[] { name, value });
	}

	public void set(final String name, final String value) {
		remove(name);
		add(name, value);
	}

	public void remove(final String name) {
		for (int i = fields.size() - 1; i >= 0; i--) {
			if (fields.get(i)[0].equalsIgnoreCase(name)) {
				fields.remove(i);
			}
		}
	}

	public void clear() {
		fields.clear();
	}

	/**
	 * "text/plain; charset=utf-8" gives "text/plain"; an unreadable type gives it lower-cased up
	 * to its first ';'.
	 */
	public static String mimeTypeOf(final String contentType) {
		if (contentType == null) {
			return null;
		}
		try {
			return new ContentType(contentType).getBaseType().toLowerCase();
		} catch (Exception e) {
			int end = contentType.indexOf(';');
			return (end < 0 ? contentType : contentType.substring(0, end)).trim().toLowerCase();
		}
	}

	/**
	 * The decoded file name of the disposition, else the name parameter of the content type.
	 */
	public static String fileNameOf(final String disposition, final String contentType) {
		String name = null;
		try {
			if (disposition != null) {
				name = new ContentDisposition(disposition).getParameter("filename");
			}
			if (name == null && contentType != null) {
				name = new ContentType(contentType).getParameter("name");
			}
			return name == null ? null : jakarta.mail.internet.MimeUtility.decodeText(name);
		} catch (Exception e) {
			return name;
		}
	}
}
