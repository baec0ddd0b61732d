package com.zendato.email.provider;

/**
 * A known mail provider: its label, name, id, mail domain and the incoming and outgoing server uris
 * of its accounts.
 */
public class ProviderEntry {
    public String label;
    public String name;
    public String providerId;
    public String domain;
    public String serverUri;
    public String senderUri;
}
