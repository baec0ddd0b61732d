/*
 * Holds one list row's ids, defaulted to -1, and its nullable name, value and label strings.
 */
package com.zendato.email.activity;

public final class ListItemInfo {
    public long rowId = -1L;

    public long threadId = -1L;

    public String name = null;

    public String value = null;

    public String label = null;

}
