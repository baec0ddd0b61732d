package com.zendato.email.provider;

/** AttachmentTypeResolver */
public class AttachmentTypeResolver {
}
