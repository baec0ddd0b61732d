package com.zendato.email.activity.account;

/**
 * A dialog opened from the account settings screen.
 */
final class SettingsDialog {
}
