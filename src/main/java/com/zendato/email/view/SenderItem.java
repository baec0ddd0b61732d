package com.zendato.email.view;

/**
 * Sender list item.
 */
public final class SenderItem extends DialogListItem {

    /**
     * DisplayName.
     */
    public String displayName = null;
    
    /**
     * Email Address.
     */
    public String email = null;
    
    /**
     * @param name display name
     * @param mail email
     */
    public SenderItem(final String name, final String mail) {
        // Shown in the sender list as the name line and the address line.
        this.displayName = name;
        this.email = mail;
    }
}
