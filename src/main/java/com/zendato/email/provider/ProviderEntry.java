package com.zendato.email.provider;

/**
 * A known mail provider: its label, name, id, mail domain and the server uri of its accounts.
 */
public class ProviderEntry {
    public String label;
    public String name;
    public String providerId;
    public String domain;
    public String serverUri;
}
