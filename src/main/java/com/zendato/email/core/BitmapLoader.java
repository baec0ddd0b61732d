/*
 * Opens the URI through the resolver and decodes the entire stream into one Bitmap without
 * downsampling. A null result means BitmapFactory could not decode the data.
 */
package com.zendato.email.core;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a whole image from a content or file URI.
 */
public final class BitmapLoader {

	private BitmapLoader() {
	}

	public static Bitmap load(ContentResolver resolver, Uri uri) throws IOException {
		InputStream in = resolver.openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			// Closed in finally, even when decoding throws.
			if (in != null) {
				in.close();
			}
		}
	}
}
