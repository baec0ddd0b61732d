package com.zendato.email.provider;

/** CachedAttachment */
public class CachedAttachment {
}
