/*
 * Multiplies the running zoom in fragment.scale by each pinch step and applies it as an absolute
 * scale around the pinch focus. For example, 2.0 times a factor of 1.1 gives 2.2.
 */
package com.zendato.email.activity;

import android.view.ScaleGestureDetector;

/**
 * Pinch zoom of the image viewer fragment.
 */
final class ImageViewerScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

	final MailImageViewerFragment fragment;

	ImageViewerScaleListener(MailImageViewerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onScale(final ScaleGestureDetector detector) {
		fragment.scale *= detector.getScaleFactor();
		fragment.imageView.zoomAt(fragment.scale, detector.getFocusX(), detector.getFocusY());
		return true;
	}
}
