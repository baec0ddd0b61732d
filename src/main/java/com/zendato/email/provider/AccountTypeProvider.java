package com.zendato.email.provider;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The provider templates offered by the setup wizard for a country. The application ships no
 * provider list, so the list is empty and the wizard offers its manual and import entries.
 */
public class AccountTypeProvider {

    public List<AccountTemplate> getAccountTypes(Context context, String country) {
        return new ArrayList<AccountTemplate>();
    }

    public AccountTemplate findTemplate(Context context, String providerId) {
        for (AccountTemplate template : getAccountTypes(context, null)) {
            if (template.typeKey.equals(providerId)) {
                return template;
            }
        }
        return null;
    }
}
