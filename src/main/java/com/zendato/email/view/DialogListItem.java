package com.zendato.email.view;

/**
 * Base of dialog list items.
 */
public abstract class DialogListItem {
}
