/*
 * Listener for an address list: choosing an entry opens the quick contact for that entry's
 * personal name and address, anchored at the view given at construction.
 */
package com.zendato.email.activity;

import android.view.View;

import com.zendato.email.view.AddressItem;
import com.zendato.email.view.AddressSelectedListener;

final class MenuItemSelectListener implements AddressSelectedListener {
    final MailMessageViewFragment fragment;
    private final View anchorView;

    MenuItemSelectListener(MailMessageViewFragment fragment, View anchorView) {
        this.fragment = fragment;
        this.anchorView = anchorView;
    }

    @Override
    public final void onAddressSelected(AddressItem addressItem) {
        this.fragment.showQuickContact(this.anchorView, addressItem.personal, addressItem.address);
    }
}
