/*
 * Runnable that delivers one error report (bytes sent, bytes total and an error text) to a single
 * ProgressListener through onError when it runs.
 */
package com.zendato.email.mailing;

final class StatusCallbackTask implements Runnable {

    StatusCallbackTask(
            ProgressForwarder aforwarder,
            ProgressListener aTarget,
            long aBytesSent,
            long aBytesTotal,
            String aException) {
        forwarder = aforwarder;
        target = aTarget;
        bytesSent = aBytesSent;
        bytesTotal = aBytesTotal;
        exception = aException;
    }

    private final ProgressListener target;
    private final long bytesSent;
    private final long bytesTotal;
    private final String exception;

    @Override
    public final void run() {
        // The null check lets a task built without a listener run as a no-op instead of throwing
        // NullPointerException.
        if (target != null) {
            target.onError(bytesSent, bytesTotal, exception);
        }
    }

    final ProgressForwarder forwarder;

}
