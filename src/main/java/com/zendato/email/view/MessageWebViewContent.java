/*
 * A WebView that paces size changes. A change arriving within 200 of the last applied size goes to
 * a DelayedAction bound to ContentRefreshRunnable and a main-looper handler, and refresh later
 * applies the latest recorded size. Each applied size passes straight to WebView.onSizeChanged and
 * stamps the time from Clock.
 */
package com.zendato.email.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.zendato.email.common.Logger;
import com.zendato.email.util.Clock;
import com.zendato.email.util.DelayedAction;

public class MessageWebViewContent extends WebView {
    private final Clock clock;
    private final DelayedAction delayedAction;
    /**
     * A main-looper handler shared by every instance, made on first use by getMainHandler.
     */
    private static Handler mainHandler;
    /**
     * -1 means no size has been applied yet, or that resetView has cleared the pacing.
     */
    private long lastSizeChangeTime;
    /**
     * The latest size seen by onSizeChanged, kept even when its application is deferred or
     * dropped, so a later applySize uses it.
     */
    private int lastWidth;
    private int lastHeight;
    boolean suppressNextResize;
    
    /**
     * Run from ContentRefreshRunnable on the main handler. It applies the latest recorded size and
     * marks the next size change to be dropped once, if that change comes within 200.
     */
    static void refresh(MessageWebViewContent content) {
        content.suppressNextResize = true;
        content.applySize(content.getWidth(), content.getHeight());
    }

    /**
     * Forgets the pacing and lays the view out again at its current size, as for new content.
     */
    public final void resetView() {
        lastSizeChangeTime = -1L;
        requestLayout();
        // Besides the relayout, a refresh is posted to apply the recorded size once more and to
        // arm the one-time suppression.
        post(new ContentRefreshRunnable(this));
    }

    public final void relayout() {
        resetView();
    }

    public MessageWebViewContent(Context context) {
        super(context);
        this.clock = Clock.INSTANCE;
        this.delayedAction = new DelayedAction(getClass().getName(), new ContentRefreshRunnable(this), getMainHandler());
        this.lastSizeChangeTime = -1L;
    }

    public MessageWebViewContent(Context context, AttributeSet set) {
        super(context, set);
        this.clock = Clock.INSTANCE;
        this.delayedAction = new DelayedAction(getClass().getName(), new ContentRefreshRunnable(this), getMainHandler());
        this.lastSizeChangeTime = -1L;
    }
    
    public MessageWebViewContent(Context context, AttributeSet set, int i) {
        super(context, set, i);
        this.clock = Clock.INSTANCE;
        this.delayedAction = new DelayedAction(getClass().getName(), new ContentRefreshRunnable(this), getMainHandler());
        this.lastSizeChangeTime = -1L;
    }
    
    /**
     * Applies the recorded lastWidth and lastHeight through WebView's own onSizeChanged, which
     * bypasses the pacing here, with the arguments as the old size. The time stamp then opens a
     * fresh 200 window.
     */
    final void applySize(int oldWidth, int oldHeight) {
        super.onSizeChanged(lastWidth, lastHeight, oldWidth, oldHeight);
        lastSizeChangeTime = clock.now();
    }
    
    private static Handler getMainHandler() {
        if (mainHandler == null)
            mainHandler = new Handler(Looper.getMainLooper());
        return mainHandler;
    }

    public final void emulateShiftHeld() {
    	try {
    		Logger.trace();
	        // Action 0 is a key-down for left shift with no repeat, dispatched to this view; any
	        // exception is logged, not thrown.
	        KeyEvent evt = new KeyEvent(0L, 0L, 0, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
	        evt.dispatch(this);
    	} catch (Exception e) {
    		Logger.error("MessageWebViewContent", "emulateShiftHeld - Exception=[" + e.getMessage() + "]", e);
    	}
    }
    
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        lastWidth = width;
        lastHeight = height;
        // Size changes within 200 ms of the last applied one are deferred.
        boolean flag;
        if (clock.now() - lastSizeChangeTime < 200L)
            flag = true;
        else
            flag = false;
        // After a refresh, the next change inside the window is dropped rather than deferred, and
        // the mark clears either way. For example, if refresh applies at 1000, a change at 1100 is
        // dropped and one at 1150 goes to delayedAction.
        if (suppressNextResize) {
            suppressNextResize = false;
            if (flag) {
                Logger.debug("MessageWebViewContent", "Supressing size change in RigidWebView");
                return;
            }
        }
        if (flag)
            delayedAction.run();
        else
            applySize(oldWidth, oldHeight);
    }
}
