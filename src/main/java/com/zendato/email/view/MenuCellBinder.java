/*
 * Fills one settings-popup cell from the MenuItem at the adapter position, showing an optional
 * section header above the item's title. SettingsPopupMenu installs it on the adapter it builds in
 * show.
 */
package com.zendato.email.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zendato.email.R;

final class MenuCellBinder implements CellBinder {
    final SettingsPopupMenu popup;

    MenuCellBinder(SettingsPopupMenu popup) {
            this.popup = popup;
    }

    @Override
    public final void bindView(PopupItemAdapter adapter, int position, View view) {
            // The cast expects every adapter entry to be a MenuItem, which is what addItem and
            // addSectionItem put in the menu's list.
            MenuItem item = (MenuItem) adapter.getItem(position);
            View wholeView = view.findViewById(R.id.layout_item);
            TextView sectionTitleText = (TextView)view.findViewById(R.id.section_title_text);
            TextView titleText = (TextView)view.findViewById(R.id.item_title_text);
            // A null or empty sectionTitle hides the header with GONE, so the header takes no
            // space in the cell.
            if (!TextUtils.isEmpty(item.sectionTitle))
            {
                    sectionTitleText.setVisibility(View.VISIBLE);
                    sectionTitleText.setText(item.sectionTitle);
            }
            else
            {
                    sectionTitleText.setVisibility(View.GONE);
            }
            titleText.setText(item.title);
    }
}
