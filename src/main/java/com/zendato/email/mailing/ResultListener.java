/*
 * Reports whether work for an account and message succeeded or failed, with error text.
 */
package com.zendato.email.mailing;

public interface ResultListener {
    void onFailure(long accountId, long messageId, String errorMessage);

    void onSuccess(long accountId, long messageId);
}
