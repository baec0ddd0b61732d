package com.zendato.email.provider;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads an account to import from a properties file holding displayName, emailAddress,
 * senderName, storeUri and senderUri.
 */
public class AccountLoader {

    public static EmailContent.Account loadAccount(String path) throws IOException {
        Properties properties = new Properties();
        InputStream in = new FileInputStream(path);
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        EmailContent.Account account = new EmailContent.Account();
        account.setDisplayName(properties.getProperty("displayName"));
        account.setEmailAddress(properties.getProperty("emailAddress"));
        account.setSenderName(properties.getProperty("senderName"));
        account.setStoreUri(properties.getProperty("storeUri"));
        account.setSenderUri(properties.getProperty("senderUri"));
        return account;
    }
}
