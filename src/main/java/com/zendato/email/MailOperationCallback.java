package com.zendato.email;

/** TODO */
public interface MailOperationCallback {
}
