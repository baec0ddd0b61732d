package com.zendato.email.activity.account;

/**
 * Holds the dialog the account settings screen has open.
 */
final class DialogHolder {
}
