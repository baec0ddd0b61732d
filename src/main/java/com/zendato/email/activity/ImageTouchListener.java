/*
 * Touch listener for the image view that first handles down, up and cancel events itself, then
 * passes the event to a gesture detector and a scale detector. On touch down it stops parent views
 * from taking over the gesture. On release, if the image has shrunk below 1x, it resets the zoom
 * and returns without feeding that event to either detector. It reports every touch as consumed.
 */
package com.zendato.email.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 
 * 画面表示タッチイベントをハンドルするリスナー
 *
 */
final class ImageTouchListener implements View.OnTouchListener {
	
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	final  MailImageViewActivity activity;
	
	/**
	 * Constructor.
	 * @param mailImageViewActivity mailImageViewActivity
	 * @param gestureDetector gestureDetector
	 * @param scaleDetector scaleDetector
	 */
	ImageTouchListener(final MailImageViewActivity mailImageViewActivity, GestureDetector gestureDetector, ScaleGestureDetector scaleDetector) {
		activity = mailImageViewActivity;
		this.gestureDetector = gestureDetector;
		this.scaleDetector = scaleDetector;
	}

	/* 
	 * タップイベントをgestureDetectorに譲渡す
	 */
	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 親ビューによるタッチイベントの横取りを禁止
			v.getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// For example, a pinch that ends at 0.8x snaps back to the reset size with scale
			// recorded as 1.1. Because of the early return, neither detector sees this up or
			// cancel event.
			if (activity.imageView.getCurrentScale() < 1.f) {
				// 小さくなりすぎたら戻す
				activity.imageView.resetZoom();
				activity.scale = 1.1F;
				return true; // indicate event was handled
			}
			break;
		default:
			// NO OP
			break;
		}

		// タッチイベント委譲
		gestureDetector.onTouchEvent(event);
		// The scale detector gets the same events after the gesture detector, so panning, double
		// taps and pinches are all recognised in one touch stream.
		scaleDetector.onTouchEvent(event);

		return true;
	}
}
