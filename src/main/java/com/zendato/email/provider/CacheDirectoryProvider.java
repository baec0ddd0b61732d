package com.zendato.email.provider;

/** CacheDirectoryProvider */
public class CacheDirectoryProvider {
}
