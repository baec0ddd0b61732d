package com.zendato.email;

import android.content.Context;

import com.zendato.email.license.LicenseServer;
import com.zendato.email.mailing.MailingController;

import java.util.concurrent.CountDownLatch;

/**
 * Asks the licence server whether this installation may run and reports the answer to a
 * MailOperationCallback: allowed, not allowed, or an error when the server cannot be asked.
 */
public class ConnectionChecker {

    /**
     * Error code given when there is no network to reach the licence server.
     */
    public static final int ERROR_NOT_CONNECTED = -1;

    private final Context context;
    private final CountDownLatch result = new CountDownLatch(1);
    private volatile boolean destroyed = false;

    public ConnectionChecker(Context context) {
        this.context = context;
    }

    public void checkAccess(MailingController controller, MailOperationCallback callback) {
        try {
            if (!controller.isNetworkAvailable()) {
                if (!destroyed && !callback.isFinishing()) {
                    callback.onApplicationError(ERROR_NOT_CONNECTED);
                }
                return;
            }
            int response = LicenseServer.check(context.getPackageName());
            // A checker destroyed, or a screen closed, while the server answered reports nothing.
            if (destroyed || callback.isFinishing()) {
                return;
            }
            if (response == LicenseServer.LICENSED) {
                callback.onAllow(response);
            } else if (response == LicenseServer.NOT_LICENSED) {
                callback.onDontAllow(response);
            } else {
                callback.onApplicationError(response);
            }
        } finally {
            result.countDown();
        }
    }

    /**
     * Blocks until checkAccess has reported or the checker is destroyed.
     */
    public void waitForResult() {
        try {
            result.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void destroy() {
        destroyed = true;
        result.countDown();
    }
}
