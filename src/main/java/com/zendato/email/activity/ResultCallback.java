/*
 * Receives one long id when a background message task reports its result.
 */
package com.zendato.email.activity;

public interface ResultCallback {
    public void onResult(long mailboxId);
}
