package com.zendato.email.provider;

/** AccountProvider */
public class AccountProvider {
}
