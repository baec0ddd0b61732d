/*
 * Supplies a ViewPager with one MailMessageViewFragment per id in the activity's messageIds and
 * reacts to page changes. Pages are tracked in a local list from getItem until destroyItem, so
 * getFragment can find the live page for a position by its message id. selectedMessageId marks the
 * page opened first so that it is hidden when built. onPageSelected posts a delayed
 * PageLoadRunnable for a selected page that is not loaded yet.
 */
package com.zendato.email.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.zendato.email.debug.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;

public final class SlidePagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {
    final MailMessageViewActivity activity;
    /**
     * Live pages in creation order. It holds only pages the pager has instantiated and not yet
     * destroyed.
     */
    private ArrayList fragments;
    /**
     * -1 means no pending selection; getItem consumes the value once it builds the matching page.
     */
    private long selectedMessageId;

    public SlidePagerAdapter(MailMessageViewActivity activity, FragmentManager manager) {
        super(manager);

        this.fragments = new ArrayList();
        this.selectedMessageId = -1;
        this.activity = activity;
    }

    public final void setSelectedMessageId(long messageId) {
        this.selectedMessageId = messageId;

        DebugLog.debug("SlidePagerAdapter", new StringBuilder("setMessageIdSelected - messageId=")
                .append(messageId).toString());
    }

    public final Fragment getItem(int i) {
        long messageId = (Long) this.activity.messageIds.get(i);
        MailMessageViewFragment f = MailMessageViewFragment.newInstance(messageId);
        f.themeManager = MailMessageViewActivity.getThemeManager(this.activity, i);
        f.previewMode = this.activity.viewMode;
        f.setListener(this.activity.attachmentCallback);

        DebugLog.debug("SlidePagerAdapter", new StringBuilder("getItem - position=").append(i)
                .append(", mMessageIdSelected=").append(this.selectedMessageId)
                .append(", messageId=").append(messageId)
                .toString());

        // Only the first page built for the selected id is hidden. Resetting to -1 keeps pages
        // re-created later for the same id visible.
        if (this.selectedMessageId == messageId) {
            f.hide();
            this.selectedMessageId = -1;
        }

        this.fragments.add(f);

        return f;
    }

    public final void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);

        if (this.fragments.contains(object)) {
            this.fragments.remove(object);
        }
    }

    public final MessageViewCallbacks getFragment(int position) {
        // A position at or past getCount cannot index messageIds, so the lookup falls back to
        // currentMessageId. For example, with 3 ids, position 3 returns the live page for the
        // current message, or null.
        if (getCount() <= position) {
            long messageId = this.activity.currentMessageId;
            for (int i = 0; i < this.fragments.size(); i++) {
                MessageViewCallbacks fragment = (MessageViewCallbacks) this.fragments.get(i);

                if (fragment.getMessageId() == messageId) {
                    return fragment;
                }
            }

            return null;
        }
        // Pages are matched by message id, not by position, so a position whose page is not
        // instantiated yields null.
        long messageId     = (Long) this.activity.messageIds.get(position);
        MessageViewCallbacks fragment = null;
        int j              = 0;

        while (j < this.fragments.size()) {
            MessageViewCallbacks f = (MessageViewCallbacks) this.fragments.get(j);

            if (f.getMessageId() == messageId) {
                fragment = f;
                break;
            }

            j++;
        }

        return fragment;
    }

    public final void refreshFragments() {
        Iterator iterator = this.fragments.iterator();

        while (iterator.hasNext()) {
            ((MessageViewCallbacks) iterator.next()).markLoaded();
        }
    }

    public final int getCount() {
        return this.activity.messageIds.size();
    }

    public final int getItemPosition(Object object) {
        MessageViewCallbacks viewCallbacks = (MessageViewCallbacks) object;
        // POSITION_NONE (-2) makes the pager recreate the page, POSITION_UNCHANGED (-1) keeps it.
        return viewCallbacks.isInvalid() ? -2 : -1;
    }

    public final void onPageScrollStateChanged(int position) {
    }

    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public final void onPageSelected(int position) {
        DebugLog.info("SlidePagerAdapter", new StringBuilder("onPageSelected - position=").append(position).toString());
        this.activity.updateForPosition(position);

        MessageViewCallbacks fragment = getFragment(position);

        if (fragment != null) {
            // An unloaded page is loaded by a runnable posted on the pager 350 ms later rather
            // than at once; a page that is already loaded is left as is.
            boolean isLoaded = fragment.isLoaded();
            if (!isLoaded) {
                this.activity.pager.postDelayed(
                        new PageLoadRunnable(this, fragment), 350);
            } else {
                DebugLog.info("MailMessageViewActivity", "onPageSelected - isLoaded=TRUE");
            }
        }
    }

}
