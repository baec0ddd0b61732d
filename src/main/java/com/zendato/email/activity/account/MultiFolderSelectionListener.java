/*
 * Reports the folder page's result: a cancel, or the chosen folder ids.
 */
package com.zendato.email.activity.account;

public interface MultiFolderSelectionListener {

    void onCancel();

    void onSelectionChanged(long[] selection);

}
