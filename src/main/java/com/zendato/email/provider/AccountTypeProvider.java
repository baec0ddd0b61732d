/*
 * Reads the provider list from the XML resource on every call and turns its provider elements into
 * ProviderEntry objects, filtered by country. The template and lookup methods all rebuild that
 * list and then map or search it.
 */
package com.zendato.email.provider;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.zendato.email.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The provider templates offered by the setup wizard for a country, read from the provider list
 * res/xml/providers.xml: the entries that name the country and those that name none. A null
 * country gives every entry.
 */
public class AccountTypeProvider {

    public ArrayList<ProviderEntry> getProviders(Context context, String country) {
        ArrayList<ProviderEntry> providers = new ArrayList<ProviderEntry>();
        XmlResourceParser parser = context.getResources().getXml(R.xml.providers);
        try {
            // Walks every parser event; only start tags named provider are used, and only their
            // attributes are read.
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG || !"provider".equals(parser.getName())) {
                    continue;
                }
                String countries = parser.getAttributeValue(null, "countries");
                // countries is split on commas without trimming and compared exactly, so with
                // "us,de" a country of "de" passes, but with "us, de" it does not.
                if (country != null && countries != null && !Arrays.asList(countries.split(",")).contains(country)) {
                    continue;
                }
                ProviderEntry entry = new ProviderEntry();
                entry.providerId = parser.getAttributeValue(null, "providerId");
                entry.label = parser.getAttributeValue(null, "label");
                entry.name = entry.label;
                entry.domain = parser.getAttributeValue(null, "domain");
                entry.serverUri = parser.getAttributeValue(null, "serverUri");
                entry.senderUri = parser.getAttributeValue(null, "senderUri");
                providers.add(entry);
            }
        } catch (Exception e) {
            // Any parse or IO failure becomes an IllegalStateException, and the parser is still
            // closed.
            throw new IllegalStateException("Unreadable provider list", e);
        } finally {
            parser.close();
        }
        return providers;
    }

    public List<AccountTemplate> getAccountTypes(Context context, String country) {
        List<AccountTemplate> types = new ArrayList<AccountTemplate>();
        for (ProviderEntry entry : getProviders(context, country)) {
            AccountTemplate template = new AccountTemplate();
            template.label = entry.label;
            // accountId stays 0 in templates built here.
            template.typeKey = entry.providerId;
            types.add(template);
        }
        return types;
    }

    public AccountTemplate findTemplate(Context context, String providerId) {
        for (AccountTemplate template : getAccountTypes(context, null)) {
            // If ids repeat, the first template with that id wins; an unknown id gives null.
            if (template.typeKey.equals(providerId)) {
                return template;
            }
        }
        return null;
    }

    /** The provider of the id, or null when none is listed under it. */
    public ProviderEntry findProvider(Context context, String providerId) {
        for (ProviderEntry entry : getProviders(context, null)) {
            // The same first-match rule applies, against the full, unfiltered list.
            if (entry.providerId.equals(providerId)) {
                return entry;
            }
        }
        return null;
    }
}
