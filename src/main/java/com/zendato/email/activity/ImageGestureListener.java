/*
 * Handles scroll and double-tap gestures on the activity's TouchImageView. Scrolling pans the
 * image only while it is zoomed beyond 1x. A double tap toggles between reset zoom and a 2.1x zoom
 * centred on the tap point. Each toggle also writes the activity's scale field, so that later
 * pinch scaling multiplies from the matching value.
 */
package com.zendato.email.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zendato.email.view.TouchImageView;

/**
 *　画像タップイベントをハンドルするリスナ
 *
 */
final class ImageGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	final MailImageViewActivity  activity;
	
	private ImageGestureListener(MailImageViewActivity  mailImageViewActivity) {
		activity = mailImageViewActivity;
	}

	/**
	 * The byte argument is never read; this constructor only exists to give package access to the
	 * private one.
	 */
	ImageGestureListener(MailImageViewActivity mailImageViewActivity, byte ignored) {
		this(mailImageViewActivity);
	}
	
    @Override
    public final boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
        TouchImageView img = activity.imageView;
        if (img.getCurrentScale() > 1.0f) {
            // The detector reports the distance from the previous point to the current one, so
            // negating it moves the image along with the finger.
            img.translateBy(-distanceX, -distanceY);
        }
		return true;
    }

    @Override
	public final boolean onSingleTapConfirmed(final MotionEvent e) {
        return true;
    }

    @Override
	public final boolean onDoubleTap(final MotionEvent e) {
        TouchImageView img = activity.imageView;
        // From above 2x, for example after an earlier 2.1x double tap, a double tap resets the
        // zoom and records 1.1 as the scale; otherwise it zooms to 2.1x at the tap point.
        if (img.getCurrentScale() > 2.0f) {
	        	img.resetZoom();
	        	activity.scale = 1.1F;
	        } else {
	        	img.zoomAt(2.1F, e.getX(), e.getY());
	        	activity.scale = 2.1F;
	        }
        return true;
    }
}
