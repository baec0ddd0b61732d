/*
 * Applies pinch-zoom to the activity's image. Each scale event multiplies the activity's stored
 * scale by the detector's factor, then zooms the view to that absolute value around the pinch
 * focus point.
 */
package com.zendato.email.activity;

import android.view.ScaleGestureDetector;

final class ImageScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	final  MailImageViewActivity activity;
	
	private ImageScaleListener (MailImageViewActivity  mailImageViewActivity) {
		activity = mailImageViewActivity;
	}

	ImageScaleListener(MailImageViewActivity mailImageViewActivity, byte ignored) {
		this(mailImageViewActivity);
	}

	@Override
	public final boolean onScale(final ScaleGestureDetector detector) {
		// The scale is cumulative: starting from 1.1, a factor of 1.2 gives 1.32, and zoomAt
		// receives that as the absolute scale.
		activity.scale *= detector.getScaleFactor();
		activity.imageView.zoomAt(activity.scale, detector.getFocusX(), detector.getFocusY());
		return true;
	}

	@Override
	public final boolean onScaleBegin(final ScaleGestureDetector detector) {
		// Returning true tells the detector to keep delivering onScale events for this gesture.
		return true;
	}

	@Override
	public final void onScaleEnd(final ScaleGestureDetector detector) {
	}
}
