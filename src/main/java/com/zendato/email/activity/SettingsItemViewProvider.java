/*
 * Builds the view for one settings menu row, reusing the recycled view when one is given and
 * inflating the row layout otherwise. It styles the row for the fragment's mode, shows the section
 * header only when the row has a section title, and sets the row title.
 */
package com.zendato.email.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.adapter.ListItemViewFactory;

final class SettingsItemViewProvider
    implements ListItemViewFactory
{
    final SlidingMenuSettingsFragment fragment;

    SettingsItemViewProvider(SlidingMenuSettingsFragment slidingmenusettingsfragment)
    {
        fragment = slidingmenusettingsfragment;
    }


    public final View getItemView(ListAdapter listadapter, int i, View view)
    {
        View view1 = view;
        if (view == null) {
            // Inflated with no parent, so layout params on the root of the row layout are not
            // applied.
            view1 = fragment.layoutInflater.inflate(R.layout.cell_sliding_menu_item, null);
        }
        SettingsMenuItem settingsmenuitem = (SettingsMenuItem)listadapter.getItem(i);
        View view2 = view1.findViewById(R.id.layout_item);
        TextView textview = (TextView)view1.findViewById(R.id.section_title_text);
        TextView textview1 = (TextView)view1.findViewById(R.id.item_title_text);

        // Popup and sliding modes use the settings-list background resources with black titles;
        // every other mode uses the popup-named resources with white titles.
        if (fragment.isPopupMode() || fragment.isSlidingMode())
        {

            view2.setBackgroundResource(R.drawable.item_settings_list_bg_selector);
            textview.setBackgroundResource(R.color.settings_list_section_background);
            textview1.setTextColor(Color.BLACK);
        }
        else
        {
            view2.setBackgroundResource(R.drawable.item_popup_settings_list_bg_selector);
            textview.setBackgroundResource(R.color.popup_settings_list_section_background);
            textview1.setTextColor(Color.WHITE);
        }

        // A recycled view may come from a row that had a header, so visibility is set both ways;
        // TextUtils.isEmpty treats null and empty as no header.
        if (!TextUtils.isEmpty(settingsmenuitem.sectionTitle))
        {
            textview.setVisibility(View.VISIBLE);
            textview.setText(settingsmenuitem.sectionTitle);
        }
        else
        {
            textview.setVisibility(View.GONE);
        }
        textview1.setText(settingsmenuitem.title);

        return view1;
    }
}
