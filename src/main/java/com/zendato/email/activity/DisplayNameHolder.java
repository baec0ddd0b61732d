package com.zendato.email.activity;

import android.text.TextUtils;

/**
 * Holds a display name and a name used when the display name is empty
 */
final class DisplayNameHolder {

    /**
     * name of the account display
     */
    public String displayName;

    /**
     * name of the account fallback
     */
    public String fallbackName;

    /**
     * DisplayNameHolder
     */
    private DisplayNameHolder() {
    }

    /**
     * DisplayNameHolder
     *
     * @param unused not used
     */
    DisplayNameHolder(final byte unused) {
        // The byte parameter is ignored. This constructor only gives package code a way in while
        // the no-argument one stays private.
        this();
    }

    /**
     * get account display name
     *
     * @return the display name, or the fallback name when it is empty
     */
    public String getDisplayName() {
        // A null or empty displayName yields fallbackName, which may itself be null.
        return TextUtils.isEmpty(displayName) ? fallbackName
                : displayName;
    }

}
