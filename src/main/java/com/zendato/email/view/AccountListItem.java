package com.zendato.email.view;

import com.zendato.email.provider.EmailContent;

/**
 * A sender the composer offers: an account, or one of its aliases, in list order.
 */
public final class AccountListItem extends DialogListItem {

    public int order;

    public long accountId;

    public String displayName = null;

    public int color;

    public String email = null;

    public AccountListItem(final int order, final long accountId, final String displayName, final int color,
            final String email) {
        this.order = order;
        this.accountId = accountId;
        this.displayName = displayName;
        this.color = color;
        this.email = email;
    }

    public AccountListItem(final int order, final long accountId, final EmailContent.EmailAlias alias) {
        this(order, accountId, alias.name, 0, alias.email);
    }
}
