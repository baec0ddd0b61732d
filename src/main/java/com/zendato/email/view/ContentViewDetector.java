/*
 * Sees every touch of the activity once init has wrapped the window callback, but only after
 * detectViews has been called. At finger-down it records where the finger was and whether the view
 * under it is at its top. At finger-up it calls the listener if the finger moved down far enough.
 * init, detectViews and at least one addContentView are all needed before a pull can be detected.
 */
package com.zendato.email.view;

import android.app.Activity;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches an activity's touches for a pull down over one of the given content views, made while
 * the view under the finger is scrolled to its top, and then asks the listener to refresh.
 */
public class ContentViewDetector {

    /**
     * Pull distance in density-independent pixels; at density 2.0 a pull must be over 160 pixels.
     */
    private static final int PULL_DIP = 80;

    private final Activity activity;

    private final List<View> contentViews = new ArrayList<View>();

    private RefreshListener listener;

    private boolean detecting;

    private boolean tracking;

    private float downY;

    public ContentViewDetector(Activity activity) {
        this.activity = activity;
    }

    /**
     * Routes the activity's touches through this detector.
     */
    public void init() {
        final Window window = activity.getWindow();
        final Window.Callback callback = window.getCallback();
        // The wrapper watches each event and then passes it on unchanged, so detection never
        // consumes a touch.
        window.setCallback(new android.view.WindowCallbackWrapper(callback) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                onTouch(event);
                return super.dispatchTouchEvent(event);
            }
        });
    }

    /**
     * Starts detecting pulls.
     */
    public void detectViews() {
        // Until this is called, onTouch ignores every event.
        detecting = true;
    }

    public void addContentView(View view) {
        contentViews.add(view);
    }

    public void setListener(RefreshListener listener) {
        this.listener = listener;
    }

    final void onTouch(MotionEvent event) {
        if (!detecting) {
            return;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downY = event.getRawY();
            // Whether a pull counts is settled at finger-down. Scrolling during the gesture does
            // not change it.
            tracking = isAtTop(event.getRawX(), event.getRawY());
            break;
        case MotionEvent.ACTION_UP:
            // Only the ends of the gesture are compared. With density 2.0, a down at 300 and an up
            // at 470 gives 170 > 160, so onRefresh is called.
            float pull = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PULL_DIP,
                    activity.getResources().getDisplayMetrics());
            if (tracking && event.getRawY() - downY > pull && listener != null) {
                listener.onRefresh();
            }
            // Cleared so a later up without a new down cannot fire.
            tracking = false;
            break;
        case MotionEvent.ACTION_CANCEL:
            tracking = false;
            break;
        default:
            break;
        }
    }

    /**
     * The first content view under the point is checked, from the deepest view there up to the
     * content view. Any view on that path that can still scroll up means the content is not at its
     * top.
     */
    private boolean isAtTop(float x, float y) {
        for (View view : contentViews) {
            if (contains(view, x, y)) {
                View target = findDeepest(view, x, y);
                while (target != null) {
                    if (target.canScrollVertically(-1)) {
                        return false;
                    }
                    if (target == view) {
                        return true;
                    }
                    target = (View) target.getParent();
                }
                // Reached when the parent chain ends before the content view is met; this counts
                // as at the top.
                return true;
            }
        }
        // A touch outside every content view never starts a pull.
        return false;
    }

    private static boolean contains(View view, float x, float y) {
        // Hidden views, or views inside a hidden parent, never match.
        if (view.getVisibility() != View.VISIBLE || !view.isShown()) {
            return false;
        }
        Rect rect = new Rect();
        return view.getGlobalVisibleRect(rect) && rect.contains((int) x, (int) y);
    }

    private static View findDeepest(View view, float x, float y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are searched from last to first, so where children overlap, the one drawn
            // on top wins.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (contains(child, x, y)) {
                    return findDeepest(child, x, y);
                }
            }
        }
        // A view that is not a group, or that has no visible child under the point, is the
        // deepest.
        return view;
    }
}
