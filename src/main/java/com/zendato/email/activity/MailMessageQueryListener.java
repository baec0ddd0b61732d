/*
 * Counterpart of MailMessagePaneListener for a message query list. It enables edit buttons by id
 * and sets up the edit bar for edit mode. When an item is selected in layout type 2, it shows the
 * message as a detail fragment. In any other layout it passes the id to the list fragment's
 * onMessageRemoved with a MailMessageOpenCallback, which opens the message in its own activity
 * when called back.
 */
package com.zendato.email.activity;

import android.view.View;

import com.zendato.email.R;
import com.zendato.email.activity.layout.MailTabletLayout;
import com.zendato.email.activity.layout.DrawerPaneLayout;

final class MailMessageQueryListener implements MessageListCallback {

    final MailMessageActivity activity;

    MailMessageQueryListener(final MailMessageActivity messageActivity) {
        activity = messageActivity;
    }

    @Override
    public final void onListChanged() {
        // A list change pops the top pane fragment with the same animations used when the pane
        // listener's selection is cleared.
        activity.paneController.popFragment(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public final void onModeChanged(final int id, final boolean enabled) {
        // Same id mapping as the pane listener: 2 left, 3 middle, 4 right; other ids are ignored.
        switch (id) {
            case 2:
                activity.btnEditLeft.setEnabled(enabled);
                return;
            case 3:
                activity.btnEditMiddle.setEnabled(enabled);
                return;
            case 4:
                activity.btnEditRight.setEnabled(enabled);
                return;
        }
    }

    /**
     * The middle button is GONE here, so it takes no space, and its enabled state is left
     * alone.
     */
    @Override
    public final void onSelectionChanged(final boolean isInEditMode, final boolean selectionCleared, final int rightButtonId) {
        if (isInEditMode) {
            activity.layoutBottomProgress.setVisibility(View.INVISIBLE);
            // The left button is enabled only while a selection exists.
            activity.btnEditLeft.setEnabled(!selectionCleared);
            activity.btnEditMiddle.setVisibility(View.GONE);
            // Value 3 means both bits are set and picks the generic mark action before the read
            // (bit 1) and unread (bit 2) labels. A value of 0 leaves a disabled mark button tagged
            // 0.
            if (3 == rightButtonId) {
                activity.btnEditRight.setTag(Integer.valueOf(R.string.mark_action));
                activity.btnEditRight.setText(R.string.mark_action);
                activity.btnEditRight.setEnabled(true);
                return;
            }
            if ((rightButtonId & 1) != 0) {
                activity.btnEditRight.setTag(Integer.valueOf(R.string.read_btn_action));
                activity.btnEditRight.setText(R.string.read_btn_action);
                activity.btnEditRight.setEnabled(true);
                return;
            }
            if ((rightButtonId & 2) != 0) {
                activity.btnEditRight.setTag(Integer.valueOf(R.string.unread_btn_action));
                activity.btnEditRight.setText(R.string.unread_btn_action);
                activity.btnEditRight.setEnabled(true);
                return;
            }
            activity.btnEditRight.setTag(Integer.valueOf(0));
            activity.btnEditRight.setText(R.string.mark_action);
            activity.btnEditRight.setEnabled(false);
            return;
        }
        // Outside edit mode only the progress bar changes; the buttons keep their last labels and
        // states.
        activity.layoutBottomProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onItemSelected(final MailMessageQueryListFragment fragment, final long messageId, final long[] messageIds) {
        activity.currentMessageId = messageId;
        if (activity.paneController.getLayoutType() == 2) {
            final MailMessageViewFragment messageFragment = MailMessageViewFragment.newInstance(messageId);
            messageFragment.setListener(activity.messageViewListener);
            activity.paneController.showDetailFragment(messageFragment);
            // The cast assumes the controller is a MailTabletLayout whenever the layout type is 2,
            // as in the pane listener.
            final DrawerPaneLayout drawerLayout = ((MailTabletLayout) activity.paneController).paneLayout;
            if (drawerLayout.getState() == DrawerPaneLayout.STATE_VISIBLE_DRAWER && drawerLayout.isDrawerVisible()) {
                drawerLayout.showSinglePane();
            }
        } else {
            // Opening is deferred. The fragment gets the id and a callback, and the message
            // activity is launched only from that callback's onReload.
            fragment.onMessageRemoved(messageId, new MailMessageOpenCallback(this, fragment, messageId, messageIds));
        }
    }
}
