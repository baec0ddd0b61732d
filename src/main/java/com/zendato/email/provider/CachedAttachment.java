package com.zendato.email.provider;

/**
 * An attachment found for a url shown in the message view: its id, type and content uri.
 */
public class CachedAttachment {
    public long id;
    public String mimeType;
    public String contentUri;
}
