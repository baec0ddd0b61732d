package com.zendato.email.view;

/**
 * Menu list item: an optional icon, a label, and the value the choice stands for.
 */
public final class ListChoiceItem extends DialogListItem {

    /**
     * Icon resource, or -1 for none.
     */
    public int iconRes = -1;

    public String label = null;

    public Object data = null;
}
