/*
 * Callbacks for an alias edit: save with the entered value, or cancel.
 */
package com.zendato.email.activity.account;

public interface AliasEditListener {
    void onSave(MailAccountSetupOptionAliasFragment aliasFragment, String value);

    void onCancel();
}
