package com.zendato.email.view;

import com.zendato.email.provider.EmailContent.EmailAlias;

/**
 * Alias list item.
 */
public final class AliasItem extends DialogListItem {

    /**
     * Item type.
     */
    public int type = 0;
    
    /**
     * Text Title.
     */
    public String title = null;
    
    /**
     * Email Alias DisplayName.
     */
    public String displayName = null;
    
    /**
     * Email Alias.
     */
    public String email = null;
    
    /**
     * Email Alias Id.
     */
    public long id;
    
    /**
     * Email Alias.
     */
    public EmailAlias alias;
    
    /**
     * @param aliasType type
     * @param aliasId id
     * @param entity email-alias
     */
    public AliasItem(final int aliasType, final long aliasId, final EmailAlias entity) {
        this.type = aliasType;
        this.id = aliasId;
        // entity must be non-null. Its name and address are read once here, so later changes to it
        // do not update this row.
        this.alias = entity;
        
        // A null title means the alias list shows no section header for this row.
        this.title = null;
        this.displayName = entity.name;
        this.email = entity.email;
        
    }
    
    /**
     * @param aliasType type
     * @param aliasId id
     * @param txt title
     * @param name display name
     * @param mail email
     */
    public AliasItem(final int aliasType, final long aliasId, final String txt, final String name, final String mail) {
        this.type = aliasType;
        this.id = aliasId;
        // Rows built this way have no EmailAlias, so code reading alias must handle null.
        this.alias = null;
        
        this.title = txt;
        this.displayName = name;
        this.email = mail;
        
    }
}
