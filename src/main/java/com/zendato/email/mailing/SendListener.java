/*
 * Callbacks marking the start, error text and finish of a send identified by id.
 */
package com.zendato.email.mailing;

public interface SendListener {
    void onStart(long id);

    void onError(long id, String message);

    void onFinish(long id);
}
