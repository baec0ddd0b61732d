package com.zendato.email.activity;

/**
 * Host callbacks for the message list. The callers shown check the callback for null before each
 * call. onSearchRequested receives the thread key and thread title as searchWord and searchType.
 */
public interface MailListCallback {

    /**
     * Called when the message list refreshes
     */
    void onRefresh();

    /**
     * Called when footer view display mode change
     *
     * @param footerViewMode footer view display mode
     * @param footerVisible  the footer which visible
     */
    void setFooterMode(int footerViewMode, boolean footerVisible);

    /**
     * Called when a message is selected in list mode
     *
     * @param messageId id of selected message
     */
    void onMessageSelected(long messageId);

    /**
     * onMessageGroupSelected
     *
     * @param fragment      fragment object of paper list
     * @param accountKey    account id
     * @param folderKey     folder value
     * @param messageid     message id
     */
    void onMessageGroupSelected(final MailMessageListFragment fragment,
                                final long accountKey,
                                final int folderKey,
                                final long messageid);

    /**
     * Called when a message thread of the list is opened
     *
     * @param fragment   fragment object of paper list
     * @param accountId  id of selected account
     * @param folderId   id of selected folder
     * @param searchWord first string of the item
     * @param searchType second string of the item
     */
    void onSearchRequested(final MailMessageListFragment fragment,
                           final long accountId,
                           final long folderId,
                           final String searchWord,
                           final String searchType);

    /**
     * onSelectionChanged
     *
     * @param isSelectionMode is selection Mode
     * @param isSelectedAll   is selected all mail
     * @param isBatchDelete   is batch Delete
     * @param selectedCount   the count of message list
     */
    void onSelectionChanged(boolean isSelectionMode,
                            boolean isSelectedAll,
                            boolean isBatchDelete,
                            int selectedCount);
}
