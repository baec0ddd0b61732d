package com.zendato.email.provider;

/** MediaScannerNotifier */
public class MediaScannerNotifier {
}
