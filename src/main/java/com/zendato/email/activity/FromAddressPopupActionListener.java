/*
 * Popup action for the sender contact menu: it opens the quick contact for the first sender
 * address, anchored at the fragment's fromName view. It is created only in the click branch that
 * checks hasAddresses first.
 */
package com.zendato.email.activity;

import com.zendato.email.view.PopupActionCallback;

final class FromAddressPopupActionListener implements PopupActionCallback {
    final MessageViewFragmentClickListener owner;

    FromAddressPopupActionListener(MessageViewFragmentClickListener listener) {
        this.owner = listener;
    }

    @Override
    public final void onSelected() {
        this.owner.fragment.showQuickContact(this.owner.fragment.fromName,
                this.owner.fragment.fromAddresses[0].getPersonal(),
                this.owner.fragment.fromAddresses[0].getAddress());
    }
}
