package com.zendato.email.bridge;

/**
 * A notice a pusher hands to the push service, to be shown to the user after a delay.
 */
public final class PrintDialogBridge {
}
