package com.zendato.email.provider;

/** AccountLoader */
public class AccountLoader {
}
