/*
 * Turns one-finger drags into pans and double taps into a zoom toggle on the fragment's
 * TouchImageView. It also keeps fragment.scale in step with the shown zoom, so a later pinch in
 * ImageViewerScaleListener starts from it.
 */
package com.zendato.email.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zendato.email.view.TouchImageView;

/**
 * Pans the zoomed image of the viewer fragment and toggles the zoom on a double tap.
 */
final class ImageViewerGestureListener extends GestureDetector.SimpleOnGestureListener {

	final MailImageViewerFragment fragment;

	ImageViewerGestureListener(MailImageViewerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
		TouchImageView img = fragment.imageView;
		// Pans only while zoomed in. The distances are measured from the previous event and are
		// negated, so the image follows the finger.
		if (img.getCurrentScale() > 1.0f) {
			img.translateBy(-distanceX, -distanceY);
		}
		return true;
	}

	@Override
	public final boolean onDoubleTap(final MotionEvent e) {
		TouchImageView img = fragment.imageView;
		// Because 2.1 is above the 2.0 threshold, one double tap zooms in at the tap point and the
		// next one resets.
		if (img.getCurrentScale() > 2.0f) {
			img.resetZoom();
			fragment.scale = fragment.scaleStep;
		} else {
			img.zoomAt(2.1F, e.getX(), e.getY());
			fragment.scale = 2.1F;
		}
		return true;
	}
}
