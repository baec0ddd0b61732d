package com.zendato.email.provider;

/**
 * The id and name of an account, as listed by AccountProvider.getAccounts.
 */
public class AccountInfo {
    public long id;
    public String name;
}
