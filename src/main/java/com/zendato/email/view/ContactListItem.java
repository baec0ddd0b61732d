package com.zendato.email.view;

/**
 * A contact's name and one of its addresses, as a picker lists them.
 */
public final class ContactListItem extends ListItem {

    public String name = null;

    public String address = null;

    public ContactListItem(final String name, final String address) {
        this.name = name;
        this.address = address;
    }
}
