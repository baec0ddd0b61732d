package com.zendato.email.mail;

import android.text.TextUtils;

import jakarta.mail.internet.AddressException;
import jakarta.mail.internet.InternetAddress;

import java.util.ArrayList;

/**
 * An e-mail address with an optional personal name. Lists are stored packed as RFC 822 address
 * lists ("Joe <joe@example.com>, ann@example.com").
 */
public final class MailAddress {

	private String address;
	private String personal;

	public MailAddress(final String address, final String personal) {
		this.address = address;
		this.personal = TextUtils.isEmpty(personal) ? null : personal;
	}

	public MailAddress(final String address) {
		this(address, null);
	}

	public String getAddress() {
		return address;
	}

	public String getPersonal() {
		return personal;
	}

	/** This address in the packed form the provider stores; null when it has no address. */
	public String pack() {
		return address == null ? null : packList(new MailAddress[] { this });
	}

	/**
	 * The personal name when there is one, else the address.
	 */
	public String toFriendly() {
		return personal != null ? personal : address;
	}

	@Override
	public String toString() {
		try {
			return new InternetAddress(address, personal, "UTF-8").toUnicodeString();
		} catch (Exception e) {
			return personal == null ? address : personal + " <" + address + ">";
		}
	}

	/**
	 * The addresses of a list; parts that are no address are left out.
	 */
	public static MailAddress[] parse(final String list) {
		ArrayList<MailAddress> addresses = new ArrayList<MailAddress>();
		if (!TextUtils.isEmpty(list)) {
			try {
				for (InternetAddress address : InternetAddress.parseHeader(list, false)) {
					if (!TextUtils.isEmpty(address.getAddress())) {
						addresses.add(new MailAddress(address.getAddress(), address.getPersonal()));
					}
				}
			} catch (AddressException e) {
				for (String part : list.split("[,;]")) {
					if (isValid(part.trim())) {
						addresses.add(new MailAddress(part.trim()));
					}
				}
			}
		}
		return addresses.toArray(new MailAddress[addresses.size()]);
	}

	public static MailAddress[] parseList(final String list) {
		return parse(list);
	}

	public static MailAddress[] unpack(final String packed) {
		return parse(packed);
	}

	public static MailAddress parseFirst(final String list) {
		MailAddress[] addresses = parse(list);
		return addresses.length == 0 ? null : addresses[0];
	}

	public static String packList(final MailAddress[] addresses) {
		if (addresses == null || addresses.length == 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (MailAddress address : addresses) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(address.toString());
		}
		return sb.toString();
	}

	public static String toFriendlyList(final MailAddress[] addresses) {
		if (addresses == null || addresses.length == 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (MailAddress address : addresses) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(address.toFriendly());
		}
		return sb.toString();
	}

	public static String toFriendlyList(final String packed) {
		return toFriendlyList(unpack(packed));
	}

	/**
	 * The packed list as the user reads it, names with their addresses.
	 */
	public static String toDisplayString(final String packed) {
		return packList(unpack(packed));
	}

	public static boolean isValid(final String address) {
		if (TextUtils.isEmpty(address)) {
			return false;
		}
		try {
			new InternetAddress(address, true);
			return address.indexOf('@') > 0;
		} catch (AddressException e) {
			return false;
		}
	}
}
