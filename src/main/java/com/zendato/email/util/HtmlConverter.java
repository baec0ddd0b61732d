/*
 * Turns HTML into styled text and back. In styled text each image becomes a UriImageSpan, loaded
 * through the content resolver. A body can also be wrapped into a full UTF-8 page under one of
 * three head parts; the many to*Html names all map onto those three heads. Cleaning is handed to
 * HtmlNormalizer.
 */
package com.zendato.email.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.zendato.email.view.UriImageSpan;

import java.io.InputStream;

/**
 * Converts between HTML and styled text, and wraps HTML bodies into the pages the web views
 * show: the overview page is laid out at its own width and zoomed out, the fit page scales
 * images down to the view, and the narrow page wraps its text to the view.
 */
public class HtmlConverter {

	/**
	 * The opening of every page; its meta tag declares the content as UTF-8.
	 */
	private static final String HEAD = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">";
	private static final String OVERVIEW = "<meta name=\"viewport\" content=\"user-scalable=yes\">";
	private static final String FIT = "<style>img{max-width:100%;height:auto;}</style>";
	private static final String NARROW = "<style>body{margin:0;word-wrap:break-word;}img{max-width:100%;height:auto;}</style>";

	protected HtmlConverter() {
	}

	/**
	 * The styled text of html; each image becomes a UriImageSpan of its source, showing the
	 * picture that source holds.
	 */
	public static Spanned fromHtml(String html, final Context context) {
		// The image getter runs once for each img tag during parsing; a source that can't be read
		// still yields a drawable, one with a null bitmap.
		Spanned spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				Bitmap bitmap = loadBitmap(context, source);
				BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
				// The bounds take the bitmap's own size, because ImageSpan lays itself out from
				// the drawable's bounds.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				return drawable;
			}
		}, null);
		// The result is copied into a builder so that its spans can be removed and added.
		SpannableStringBuilder text = new SpannableStringBuilder(spanned);
		for (ImageSpan image : text.getSpans(0, text.length(), ImageSpan.class)) {
			String source = image.getSource();
			Drawable drawable = image.getDrawable();
			// Only a BitmapDrawable yields a bitmap; any other drawable passes null on to
			// UriImageSpan.
			Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
			int start = text.getSpanStart(image);
			int end = text.getSpanEnd(image);
			// The old span is removed before the new one is set over the same start and end, so
			// each image character carries a single image span.
			text.removeSpan(image);
			// A null source gives a null Uri.
			text.setSpan(new UriImageSpan(context, bitmap, source != null ? Uri.parse(source) : null),
					start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return text;
	}

	public static Spanned toSpanned(String html, Context context) {
		return fromHtml(html, context);
	}

	public static String toHtml(Spanned text) {
		return Html.toHtml(text, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE);
	}

	public static String toHtml(String html) {
		return toOverviewHtml(html);
	}

	public static String cleanHtml(String html) {
		return HtmlNormalizer.normalize(html);
	}

	public static String cleanupHtml(String html) {
		return HtmlNormalizer.normalize(html);
	}

	public static String toOverviewHtml(String html) {
		return page(OVERVIEW, html);
	}

	public static String toWideViewHtml(String html) {
		return page(OVERVIEW, html);
	}

	public static String toWideHtml(String html) {
		return page(FIT, html);
	}

	public static String toFitHtml(String html) {
		return page(FIT, html);
	}

	public static String toNarrowHtml(String html) {
		return page(NARROW, html);
	}

	public static String toCompactHtml(String html) {
		return page(NARROW, html);
	}

	public static String toPlainHtml(String html) {
		return page(NARROW, html);
	}

	public static String toPlainViewHtml(String html) {
		return page(NARROW, html);
	}

	private static String page(String head, String body) {
		// A null body gives an empty body element; for example, page(FIT, null) ends in
		// "<body></body></html>".
		return HEAD + head + "</head><body>" + (body == null ? "" : body) + "</body></html>";
	}

	private static Bitmap loadBitmap(Context context, String source) {
		if (source == null) {
			return null;
		}
		try {
			// The source string is parsed as a URI and opened through the content resolver.
			InputStream in = context.getContentResolver().openInputStream(Uri.parse(source));
			try {
				// decodeStream returns null for data it can't decode.
				return BitmapFactory.decodeStream(in);
			} finally {
				if (in != null) {
					in.close();
				}
			}
		} catch (Exception e) {
			// Any failure to open, decode or close gives null, just as a null source does.
			return null;
		}
	}
}
