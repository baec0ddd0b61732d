package com.zendato.email.view;

/**
 * A label and value shown for an entry, with the entry it was built from.
 */
public final class EntryTextItem extends DialogListItem {

    public String label = null;

    public Object value = null;

    public Object entry = null;

    public EntryTextItem(final String label, final Object value, final Object entry) {
        this.label = label;
        this.value = value;
        this.entry = entry;
    }
}
