package com.zendato.email.util;

import java.util.Collection;

/**
 * EmailUtility's collection helpers under the name the list screens use.
 */
public final class CollectionUtils {

	private CollectionUtils() {
	}

	public static long[] toLongArray(Collection values) {
		return EmailUtility.toLongArray(values);
	}
}
