/*
 * Delayed page load posted by SlidePagerAdapter.onPageSelected: it records the page's message id
 * as the activity's currentMessageId, then reloads that page.
 */
package com.zendato.email.activity;

final class PageLoadRunnable implements Runnable {
    final SlidePagerAdapter adapter;
    private final MessageViewCallbacks fragment;

    PageLoadRunnable(SlidePagerAdapter adapter, MessageViewCallbacks fragment) {
        this.adapter  = adapter;
        this.fragment = fragment;
    }

    public final void run() {
        this.adapter.activity.currentMessageId = this.fragment.getMessageId();

        this.fragment.reloadMessage();
    }

}
