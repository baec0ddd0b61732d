/*
 * Receives account status updates: text and a visibility flag, each with a code, or a plain change
 * notice.
 */
package com.zendato.email.mailing;

public interface StatusListener {
    void onStatusText(int code, long accountId, String statusText);

    void onStatusFlag(int code, long accountId, boolean isVisible);

    void onStatusChanged(long accountId);
}
