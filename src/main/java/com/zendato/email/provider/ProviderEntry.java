package com.zendato.email.provider;

/** ProviderEntry */
public class ProviderEntry {
}
