package com.zendato.email.framework;

/**
 * Holder of a settings screen's adapter.
 */
public final class AdapterHolder {
}
