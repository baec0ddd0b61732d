package com.zendato.email.provider;

/** AttachmentPaths */
public class AttachmentPaths {
}
