package com.zendato.email.provider;

/**
 * A row of the account type list of the setup wizard.
 */
public class AccountTemplate {
    public String label;
    public String typeKey;
    public long accountId;
}
