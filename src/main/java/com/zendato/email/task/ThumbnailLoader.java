package com.zendato.email.task;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images scaled down by a power of two: to a width limit, or to a limit in bytes of
 * ARGB pixels.
 */
public final class ThumbnailLoader {

	private ThumbnailLoader() {
	}

	/**
	 * Decodes the image at uri with the smallest power-of-two sampling that keeps it no wider
	 * than maxWidth. options is left holding the image's full size.
	 */
	public static Bitmap load(ContentResolver resolver, int maxWidth, Uri uri, BitmapFactory.Options options) throws IOException {
		options.inJustDecodeBounds = true;
		decode(resolver, uri, options);
		int width = options.outWidth;
		int height = options.outHeight;
		int sample = 1;
		while (maxWidth > 0 && width / sample > maxWidth) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = decode(resolver, uri, options);
		options.outWidth = width;
		options.outHeight = height;
		return bitmap;
	}

	/** Decodes file with the smallest power-of-two sampling that fits maxBytes of ARGB pixels. */
	public static Bitmap decodeBitmap(int maxBytes, File file, ContentResolver resolver) {
		try {
			Uri uri = Uri.fromFile(file);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(resolver, uri, options);
			int sample = 1;
			while ((long) (options.outWidth / sample) * (options.outHeight / sample) * 4 > maxBytes) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			return decode(resolver, uri, options);
		} catch (IOException e) {
			return null;
		}
	}

	private static Bitmap decode(ContentResolver resolver, Uri uri, BitmapFactory.Options options) throws IOException {
		InputStream in = resolver.openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}
}
