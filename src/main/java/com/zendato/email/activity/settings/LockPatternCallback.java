/*
 * Receives the outcome of the lock pattern screen: cancelled, or confirmed with a result.
 */
package com.zendato.email.activity.settings;

public interface LockPatternCallback {

    void onPatternCancelled();

    void onPatternConfirmed(boolean result);
}
