package com.zendato.email.provider;

/** MediaFileScanner */
public class MediaFileScanner {
}
