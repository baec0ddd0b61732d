package com.zendato.email.mail;

/**
 * What a store URI's scheme says: the protocol ("imap", "pop3", "smtp" or "eas") and the whole
 * scheme, e.g. "imap+ssl+".
 */
public final class ProtocolRegistry {

	public final String protocol;
	public final String scheme;
	public final int defaultVisibleLimit = 25;

	private ProtocolRegistry(final String protocol, final String scheme) {
		this.protocol = protocol;
		this.scheme = scheme;
	}

	/**
	 * The entry of a URI or bare scheme; null when it names no known protocol.
	 */
	public static ProtocolRegistry forUri(final String uri) {
		if (uri == null) {
			return null;
		}
		int colon = uri.indexOf(':');
		String scheme = colon < 0 ? uri : uri.substring(0, colon);
		int plus = scheme.indexOf('+');
		String protocol = (plus < 0 ? scheme : scheme.substring(0, plus)).toLowerCase();
		if (protocol.equals("imap") || protocol.equals("pop3") || protocol.equals("smtp")
				|| protocol.equals("eas")) {
			return new ProtocolRegistry(protocol, scheme);
		}
		return null;
	}
}
