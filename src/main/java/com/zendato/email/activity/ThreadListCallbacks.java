/*
 * Lets a thread list report selection changes, the chosen message and edit-mode changes to the
 * class that implements it.
 */
package com.zendato.email.activity;

public interface ThreadListCallbacks {

    public void onSelectionCleared();

    public void onItemChecked(int position, boolean isChecked);

    public void onMessageSelected(long messageKey);

    public void onModeChanged(boolean editing, boolean hasSelection, int deleteType);
}
