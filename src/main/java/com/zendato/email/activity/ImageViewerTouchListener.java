/*
 * Sits in front of the viewer's gesture and scale detectors. It stops the parent from taking over
 * the touch stream and snaps a zoom below the fitted size back on release. Every other event goes
 * to both detectors, and every event is consumed.
 */
package com.zendato.email.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Hands the viewer fragment's touch events to its gesture and scale detectors.
 */
final class ImageViewerTouchListener implements View.OnTouchListener {

	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	final MailImageViewerFragment fragment;

	ImageViewerTouchListener(MailImageViewerFragment fragment, GestureDetector gestureDetector, ScaleGestureDetector scaleDetector) {
		this.fragment = fragment;
		this.gestureDetector = gestureDetector;
		this.scaleDetector = scaleDetector;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Without this, the parent could intercept the later moves, and the pan or pinch would
			// stop partway.
			v.getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Zoomed out below the fitted size: back to it.
			if (fragment.imageView.getCurrentScale() < 1.f) {
				fragment.imageView.resetZoom();
				fragment.scale = fragment.scaleStep;
				// The releasing event is consumed here and never reaches the detectors.
				return true;
			}
			break;
		default:
			break;
		}
		gestureDetector.onTouchEvent(event);
		scaleDetector.onTouchEvent(event);
		return true;
	}
}
