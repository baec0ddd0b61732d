/*
 * Builds each sliding menu row from a SettingsMenuItem. It reuses or inflates the row view, picks
 * settings-list or popup styling from the fragment's display mode, and sets the section header and
 * title.
 */
package com.zendato.email.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.adapter.ListItemViewFactory;

final class SlidingMenuItemRenderer implements ListItemViewFactory {
    final SlidingMenuShortcutFragment fragment;

    SlidingMenuItemRenderer(SlidingMenuShortcutFragment slidingmenushortcutfragment) {
        fragment = slidingmenushortcutfragment;
    }

    @Override
    public final View getItemView(ListAdapter listadapter, int i, View view) {
        View view1 = view;
        // Reuses the recycled row when given; a new row is inflated with no parent view.
        if (view1 == null)
            view1 = fragment.inflater.inflate(R.layout.cell_sliding_menu_item, null);
        // The cast assumes the adapter holds only SettingsMenuItem objects.
        SettingsMenuItem settingsitem = (SettingsMenuItem) listadapter.getItem(i);
        View view2 = view1.findViewById(R.id.layout_item);
        TextView textview = (TextView) view1.findViewById(R.id.section_title_text);
        TextView textview1 = (TextView) view1.findViewById(R.id.item_title_text);
        // Inline and full-screen modes get the settings list look with opaque black titles. Any
        // other mode gets the popup look, where -1 is opaque white (0xffffffff).
        if (fragment.isInlineMode() || fragment.isFullScreenMode()) {
            view2.setBackgroundResource(R.drawable.item_settings_list_bg_selector);
            textview.setBackgroundResource(R.color.settings_list_section_background);
            textview1.setTextColor(0xff000000);
        } else {
            view2.setBackgroundResource(R.drawable.item_popup_settings_list_bg_selector);
            textview.setBackgroundResource(R.color.popup_settings_list_section_background);
            textview1.setTextColor(-1);
        }
        // Rows without a section title hide the header with GONE, so it takes no space.
        // VISIBLE is 0.
        if (!TextUtils.isEmpty(settingsitem.sectionTitle)) {
            textview.setVisibility(View.VISIBLE);
            textview.setText(settingsitem.sectionTitle);
        } else {
            textview.setVisibility(View.GONE);
        }
        // Styling, visibility and text are all set on every call, since a recycled row may carry a
        // previous item's state.
        textview1.setText(settingsitem.title);
        return view1;
    }
}
