/*
 * Per-message progress callbacks: error text, current and total counts, and completion.
 */
package com.zendato.email.mailing;

public interface ProgressListener {
    void onError(long accountId, long messageId, String message);

    void onProgress(long accountId, long messageId, long current, long total);

    void onComplete(long accountId, long messageId);
}
