package com.zendato.email.view;

/**
 * Base of the items a contact picker lists.
 */
public abstract class ListItem extends DialogListItem {
}
