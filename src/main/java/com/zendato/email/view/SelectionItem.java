package com.zendato.email.view;

/**
 * A label shown for a selectable value.
 */
public final class SelectionItem extends DialogListItem {

    public String label = null;

    public Object value = null;

    public SelectionItem(final String label, final Object value) {
        this.label = label;
        this.value = value;
    }
}
