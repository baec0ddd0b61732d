package com.zendato.email.activity;

import java.util.Comparator;

/**
 * Orders the selected rows of the message list by their list position.
 */
final class MessageItemComparator implements Comparator {

    @Override
    public final int compare(Object object1, Object object2) {
        return ((SelectedItem) object1).position - ((SelectedItem) object2).position;
    }
}
