/*
 * Interface with a single no-argument callback, onConfirm.
 */
package com.zendato.email.view;

public interface ConfirmListener {

    public void onConfirm();
    
}
