/*
 * Moves an account's display name, address, sender name and server uris between
 * EmailContent.Account and a properties file; saveAccount writes the same keys loadAccount reads,
 * so a saved file loads back into the same set of fields.
 */
package com.zendato.email.provider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads an account to import from, and writes an exported account to, a properties file holding
 * displayName, emailAddress, senderName, storeUri and senderUri.
 */
public class AccountLoader {

    public static EmailContent.Account loadAccount(String path) throws IOException {
        Properties properties = new Properties();
        InputStream in = new FileInputStream(path);
        try {
            // The stream is closed in the finally block even when load throws on a malformed file.
            properties.load(in);
        } finally {
            in.close();
        }
        // A key absent from the file gives null, which is passed to the setter as is.
        EmailContent.Account account = new EmailContent.Account();
        account.setDisplayName(properties.getProperty("displayName"));
        account.setEmailAddress(properties.getProperty("emailAddress"));
        account.setSenderName(properties.getProperty("senderName"));
        account.setStoreUri(properties.getProperty("storeUri"));
        account.setSenderUri(properties.getProperty("senderUri"));
        return account;
    }

    public static void saveAccount(EmailContent.Account account, File file) throws IOException {
        // keys and values are parallel arrays: index i of one must match index i of the other.
        String[] keys = {"displayName", "emailAddress", "senderName", "storeUri", "senderUri"};
        String[] values = {account.displayName, account.emailAddress, account.senderName, account.getStoreUri(),
                account.getSenderUri()};
        Properties properties = new Properties();
        for (int i = 0; i < keys.length; i++) {
            // Null fields are skipped because Properties, being a Hashtable, rejects null values;
            // such a key is left out of the file and loads back as null.
            if (values[i] != null) {
                properties.setProperty(keys[i], values[i]);
            }
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            properties.store(out, null);
        } finally {
            out.close();
        }
    }
}
