package com.zendato.email.provider;

/** AccountTypeProvider */
public class AccountTypeProvider {
}
