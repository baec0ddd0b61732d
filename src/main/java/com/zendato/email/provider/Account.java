package com.zendato.email.provider;

/**
 * The id and name of an account as listed in the settings menu.
 */
public class Account {
    public long id;
    public String displayName;
}
