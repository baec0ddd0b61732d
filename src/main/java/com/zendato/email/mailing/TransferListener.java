/*
 * Reports current and total counts of a transfer while it runs and when it is done.
 */
package com.zendato.email.mailing;

public interface TransferListener {
    void onUpdate(long current, long total);

    void onDone(long current, long total);
}
