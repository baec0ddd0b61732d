package com.zendato.email.service;

/**
 * The callback side of the mail service that a mail controller keeps.
 */
public interface ServiceCallback {
}
