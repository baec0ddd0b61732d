/*
 * Lets a ScrollView scroll over WebViews inside it without taking their touches away. WebView
 * descendants are collected after inflation, and later ones are added through attachWebView. A
 * touch outside every shown WebView gets ScrollView's normal interception. On a WebView,
 * ScrollView still decides, but once it would intercept, touchIntercepted is set and events go to
 * this view's onTouchEvent while the WebView keeps receiving them, until the up event, which is
 * intercepted. setInterceptEnabled(false) turns all of this off.
 */
package com.zendato.email.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Iterator;

public class MessageWebViewScroll extends ScrollView {
    /**
     * One Rect shared by every instance and overwritten by each hit test.
     */
    private static final Rect hitRect = new Rect();
    public final String tag;
    private boolean interceptEnabled;
    private boolean touchIntercepted;
    /**
     * The WebViews to hit-test. collectWebViews adds without a duplicate check, while
     * attachWebView checks first.
     */
    private final ArrayList webViews;
    /**
     * The masked action of the last event that got past the API 14 and 15 check.
     */
    private int lastAction;

    public MessageWebViewScroll(Context context) {
        super(context);
        tag = "MessageWebViewScroll";
        interceptEnabled = true;
        touchIntercepted = false;
        webViews = new ArrayList();
        lastAction = 0;
    }

    public MessageWebViewScroll(Context context, AttributeSet set) {
        super(context, set);
        tag = "MessageWebViewScroll";
        interceptEnabled = true;
        touchIntercepted = false;
        webViews = new ArrayList();
        lastAction = 0;
    }

    public MessageWebViewScroll(Context context, AttributeSet set, int i) {
        super(context, set, i);
        tag = "MessageWebViewScroll";
        interceptEnabled = true;
        touchIntercepted = false;
        webViews = new ArrayList();
        lastAction = 0;
    }
    
    /**
     * Searches depth-first; a WebView is added and its own children are not searched.
     */
    private void collectWebViews(View view) {
        if (view instanceof WebView) {
            webViews.add(view);
        } else {
	        if (view instanceof ViewGroup) {
	            ViewGroup viewGroup = (ViewGroup)view;
	            int count = viewGroup.getChildCount();
	            for (int index = 0; index < count; index++) {
	            	collectWebViews(viewGroup.getChildAt(index));
	            }
	        }
        }
    }
    
    /**
     * Tracks a WebView added after inflation.
     */
    public final void attachWebView(WebView webView) {
        if (!webViews.contains(webView)) {
            webViews.add(webView);
        }
    }

    public final void setInterceptEnabled(boolean b) {
        interceptEnabled = b;
    }
    
    public final boolean getInterceptEnabled() {
        return interceptEnabled;
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        collectWebViews(this);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionevent) {
        // With interception off, every event goes to the children.
        if (!interceptEnabled) {
        	return false;
        } else {
	        int motion = motionevent.getAction() & MotionEvent.ACTION_MASK;
	        boolean actionUp = false;
	        if (motion == MotionEvent.ACTION_UP) {
	        	actionUp = true;
	        }
	        // On API 14 and 15, an up event right after a move goes straight to onTouchEvent.
	        if (actionUp && lastAction == MotionEvent.ACTION_MOVE && Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 16) {
	            touchIntercepted = false;
	            onTouchEvent(motionevent);
	            return false;
	        }
	        // This is recorded only after that check, so on the early return the move stays as
	        // lastAction.
	        lastAction = motion;
	        // For an up that ends a gesture this view took, ScrollView's onTouchEvent finishes it,
	        // and returning true takes the up from the children.
	        if (actionUp && touchIntercepted) {
	            touchIntercepted = false;
	            onTouchEvent(motionevent);
	            return true;
	        }
	        if (!touchIntercepted) {
                ArrayList webViews = this.webViews;
                boolean hit = false;
                int action = motionevent.getAction();
                // Bits 8 to 15 of the action hold the pointer index; for example, 0x0105 gives 1.
                // The scroll offsets move the point into content coordinates, so y 100 after
                // scrolling 400 is tested as 500.
                int pointerIndex = (action & 0xff00) >> 8;
                float x = motionevent.getX(pointerIndex) + getScrollX();
                float y = motionevent.getY(pointerIndex) + getScrollY();
                
                Iterator iterator = webViews.iterator();
                
                do {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    View view = (View)iterator.next();
                    boolean shown;
                    // A view that is not VISIBLE still counts while an animation is attached.
                    if (view.getVisibility() != View.VISIBLE && view.getAnimation() == null)
                        shown = false;
                    else
                        shown = true;
                    if (shown) {
                        view.getHitRect(hitRect);
                        if (hitRect.contains((int)x, (int)y)) {
                            hit = true;
                            break;
                        }
                    }
                } while (true);
                
                // Outside every WebView, ScrollView's normal interception applies and
                // touchIntercepted stays false.
                if (!hit) {
                	return super.onInterceptTouchEvent(motionevent);
                }
	        }
	        // This runs for a touch on a WebView, or once a gesture is taken. When ScrollView
	        // would intercept, this view scrolls through onTouchEvent, yet false is returned so
	        // the WebView still gets the events until the up.
	        touchIntercepted = super.onInterceptTouchEvent(motionevent);
	        if (touchIntercepted)
	            onTouchEvent(motionevent);
        }
        return false;
    }
}
