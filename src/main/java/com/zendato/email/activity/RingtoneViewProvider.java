/*
 * Builds each row of the ringtone list, reusing a recycled view when one is given. The row shows
 * the entry's title and a check icon. The icon is visible only when the entry's id equals the id
 * of the fragment's current selection, so the silent entry (id -1) is checked when it is current.
 */
package com.zendato.email.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.adapter.ListItemViewFactory;
import com.zendato.email.util.ThemeHelper;

final class RingtoneViewProvider implements ListItemViewFactory {
    final MailNotifyRingToneFragment fragment;

    RingtoneViewProvider(MailNotifyRingToneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final View getItemView(ListAdapter adapter, int position, View view) {
        if (view == null) {
            // A new row is inflated only when no recycled view is supplied.
            view = fragment.inflater.inflate(R.layout.cell_ringtone_list_item, null);
        }

        ImageView checkIcon = (ImageView) view.findViewById(R.id.check_icon);
        TextView ringtone = (TextView) view.findViewById(R.id.item_ringtone_name);

        RingtoneEntry entry = (RingtoneEntry) adapter.getItem(position);
        if (entry != null) {
            if (fragment.ringtoneTask != null && entry.id == fragment.ringtoneTask.id) {
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so checked and unchecked rows
                // line up.
                checkIcon.setVisibility(View.INVISIBLE);
            }

            ringtone.setText(entry.title);
        }
        // The icon background comes from the theme helper on every bind, even when the entry is
        // null.
        checkIcon.setBackgroundResource(ThemeHelper.getResourceId(R.drawable.icon_unread_ind));

        return view;
    }
}
