/*
 * Updates MailMessageActivity's bottom edit bar and detail pane in response to a thread list. Item
 * check changes enable one of three edit buttons by id. Mode changes set progress-bar visibility
 * and relabel the right button from a bit set. A selected message is shown as a detail fragment
 * when the pane controller's layout type is 2. It parallels MailMessageQueryListener, except that
 * here the middle button stays visible in edit mode and the selected id is also written to
 * currentMailboxId.
 */
package com.zendato.email.activity;

import android.view.View;

import com.zendato.email.R;
import com.zendato.email.activity.layout.MailTabletLayout;
import com.zendato.email.activity.layout.DrawerPaneLayout;
import com.zendato.email.debug.DebugLog;

final class MailMessagePaneListener implements ThreadListCallbacks {
    
    final MailMessageActivity activity;

    MailMessagePaneListener(final MailMessageActivity messageActivity) {
        activity = messageActivity;
    }

    @Override
    public final void onSelectionCleared() {
        // Clearing the selection pops the top pane fragment with the slide-from-left and
        // slide-to-right animations.
        activity.paneController.popFragment(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public final void onItemChecked(final int id, final boolean enabled) {
        // Ids 2, 3 and 4 map to the left, middle and right edit buttons; any other id is ignored.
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
     * In edit mode the progress bar becomes INVISIBLE, so it keeps its space, and the middle
     * button is shown. Leaving edit mode only makes the progress bar VISIBLE again.
     */
    @Override
    public final void onModeChanged(final boolean isInEditMode, final boolean selectionCleared, final int rightButtonId) {
        if (isInEditMode) {
            activity.layoutBottomProgress.setVisibility(View.INVISIBLE);
            // The left and middle buttons are enabled only while a selection exists.
            activity.btnEditLeft.setEnabled(!selectionCleared);
            activity.btnEditMiddle.setVisibility(View.VISIBLE);
            activity.btnEditMiddle.setEnabled(!selectionCleared);
            // Value 3 has both bits 1 and 2 set, so it is tested before the single-bit checks and
            // gives the generic mark action. Example: 1 gives read, 2 gives unread, and 0 gives a
            // disabled mark button. The tag holds the same string id as the label, or 0 when no
            // action applies.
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
        // Outside edit mode only the progress bar changes; the button labels, tags and enabled
        // states keep their last values.
        activity.layoutBottomProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onMessageSelected(final long messageId) {
        activity.currentMessageId = messageId;
        activity.currentMailboxId = messageId;
        // Only layout type 2 shows the message here; any other type reaches the warning log.
        if (activity.paneController.getLayoutType() == 2) {
            final MailMessageViewFragment messageFragment = MailMessageViewFragment.newInstance(messageId);
            messageFragment.setListener(activity.messageViewListener);
            activity.paneController.showDetailFragment(messageFragment);
            // This assumes the controller is a MailTabletLayout whenever the pane mode is 2;
            // any other type throws ClassCastException.
            final DrawerPaneLayout drawerLayout = ((MailTabletLayout) activity.paneController).paneLayout;
            // When the drawer is both in its visible state and shown, the layout switches to a
            // single pane after the detail fragment is set.
            if (drawerLayout.getState() == DrawerPaneLayout.STATE_VISIBLE_DRAWER && drawerLayout.isDrawerVisible()) {
                drawerLayout.showSinglePane();
                return;
            }
        } else {
            DebugLog.warn("MailActivity", "MailMessageListFragment.onItemClick - Naver get here !!!");
        }
    }
}
