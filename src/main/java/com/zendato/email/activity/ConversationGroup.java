package com.zendato.email.activity;

import java.util.ArrayList;

/**
 * The messages of one conversation row, with the row's combined read and star state.
 */
final class ConversationGroup {
    final ArrayList items = new ArrayList();
    /** True once any member is unread. */
    boolean allRead = false;
    /** True once any member is starred. */
    boolean allFavorite = false;

    final void add(ConversationItem item) {
        items.add(item);
    }

    final boolean isEmpty() {
        return items.isEmpty();
    }
}
