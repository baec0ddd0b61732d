package com.zendato.email.provider;

/** ThumbnailProvider */
public class ThumbnailProvider {
}
