package com.zendato.email.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zendato.email.R;

import java.util.List;

/**
 * List Dialog.
 */
public final class ListDialog extends ListAdapterBase {

    ThemedDialog dialog = null;
    ListView listView = null;

    private int baseIndex = 0;
    private int selectedIndex = -1;
    /**
     * Set from the show method: 0 text list, 1 menu, 2 sender list, 3 alias list. Items must be
     * TextItem, ListChoiceItem, SenderItem or AliasItem respectively, since getItemView casts by
     * mode.
     */
    private int mode = 0;

    /**
     * @param context Context
     * @param items Dialog Items
     * @param callback Callback
     * @return dialog instance
     */
    public static ThemedDialog showList(final Context context, final List items, final ListItemCallback callback) {
        final ListDialog listDialog = new ListDialog();
        return listDialog.buildDialog(context, items, 0, callback);
    }

    /**
     * @param context Context
     * @param items Dialog Items
     * @param callback Callback
     * @return dialog instance
     */
    public static ThemedDialog showMenu(final Context context, final List items, final ListItemCallback callback) {
        final ListDialog listDialog = new ListDialog();
        return listDialog.buildDialog(context, items, 1, callback);
    }

    /**
     * @param context context
     * @param items Dialog items
     * @param indexOfCheck Check flag
     * @param callback Callback
     * @return dialog instance
     */
    public static ThemedDialog showSenderList(final Context context, final List items, final int indexOfCheck, final ListItemCallback callback) {
        final ListDialog listDialog = new ListDialog();
        // indexOfCheck is the list position drawn with the check icon; the default of -1 leaves
        // every row unchecked.
        listDialog.selectedIndex = indexOfCheck;
        return listDialog.buildDialog(context, items, 2, callback);
    }

    /**
     * @param context context
     * @param items Dialog items
     * @param callback Callback
     * @return dialog instance
     */
    public static ThemedDialog showAliasList(final Context context, final List items, final ListItemCallback callback) {
        final ListDialog listDialog = new ListDialog();
        return listDialog.buildDialog(context, items, 3, callback);
    }
    
    /**
     * @param context Context
     * @param items Dialog Items
     * @param type Dialog Type
     * @param callback Dialog Item Callback
     * @return Dialog Instance.
     */
    private ThemedDialog buildDialog(final Context context, final List items, final int type, final ListItemCallback callback) {

        // Initiate.
        // Dialog.
        dialog = new DialogBuilder(context, R.layout.dialog_list_select).build();
        // Mode.
        mode = type;
        // Adapter.
        final ListAdapter adapter = this.createAdapter(context, R.layout.cell_dialog_single_list_item, items);
        // ListView.
        listView = (ListView) dialog.findViewById(android.R.id.list);

        // All modes share the dialog_list_select layout. If it has no android.R.id.list, the
        // dialog is dismissed and null returned, so callers must check the result before showing
        // it.
        if ((listView == null)) {
            // NG.
            dialog.dismiss();
            return null;
        }

        // Set Adapter.
        listView.setAdapter(adapter);

        // ListView Clicked.
        listView.setOnItemClickListener(new ListDialogItemClickListener(this, callback));
        return dialog;
    }

    /* (Non Java Doc)
     * @see com.zendato.email.view.ListAdapterBase#getItemView(android.widget.ListAdapter, int, android.view.View)
     */
    @Override
    protected final View getItemView(final ListAdapter adapter, final int pos, final View convertView) {

        // The view to show.
        View view = convertView;
        // Needs dialog to be set, which buildDialog does before attaching the adapter.
        final LayoutInflater inflater = dialog.getLayoutInflater();

        // convertView may be a recycled row, so every branch sets each field it shows rather than
        // relying on defaults. The cell layout passed to createAdapter is not used here; each mode
        // inflates its own cell.
        switch (mode) {
        case 0: {
            // Single List.
            if (view == null) {
                view = inflater.inflate(R.layout.cell_dialog_single_list_item, null);
            }
            // Title Text
            final TextView textTitle = (TextView) view.findViewById(R.id.title_name);
            // A null item leaves the recycled row's previous title in place.
            final TextItem item = (TextItem) adapter.getItem(pos);
            if (item != null) {
                textTitle.setText(item.title);
            }
        }
            break;

        case 1: {
            // Menu List.
            if (view == null) {
                view = inflater.inflate(R.layout.cell_dialog_menu_list_item, null);
            }

            // Status Icon.
            final ImageView statusIcon = (ImageView) view.findViewById(R.id.status_icon);
            // Title Text
            final TextView textTitle = (TextView) view.findViewById(R.id.title_name);
            // Item.
            final ListChoiceItem item = (ListChoiceItem) adapter.getItem(pos);
            // Has Status Icon.
            if (item.iconRes != -1) {
                // Set Icon.
                statusIcon.setBackgroundResource(item.iconRes);
                // An iconRes of -1 means no icon. INVISIBLE rather than GONE keeps the icon's
                // space so labels line up across rows.
                statusIcon.setVisibility(View.VISIBLE);
            } else {
                statusIcon.setVisibility(View.INVISIBLE);
            }
            // Set Title.
            textTitle.setText(item.label);

        }
            break;

        case 2: {
            // Sender List.
            if (view == null) {
                view = inflater.inflate(R.layout.cell_dialog_sender_list_item, null);
            }

            // Check Icon.
            final ImageView checkedIcon = (ImageView) view.findViewById(R.id.checked_icon);
            // DisplayTitle Text
            final TextView displayNameText = (TextView) view.findViewById(R.id.display_name);
            // Address.
            final TextView emailAddressText = (TextView) view.findViewById(R.id.email_address);
            // Item.
            final SenderItem item = (SenderItem) adapter.getItem(pos);

            // Check Icon Image.
            checkedIcon.setBackgroundResource(R.drawable.ind_default);

            if (item != null) {
                // Only the row whose position equals selectedIndex shows the check; the else
                // branch clears a check left on a recycled row.
                if (selectedIndex == pos) {
                    checkedIcon.setVisibility(View.VISIBLE);
                } else {
                    checkedIcon.setVisibility(View.INVISIBLE);
                }

                // Set Title.
                displayNameText.setText(item.displayName);
                emailAddressText.setText(item.email);
            }
        }
            break;

        case 3: {
            // Alias List.
            if (view == null) {
                view = inflater.inflate(R.layout.cell_dialog_alias_list_item, null);
            }

            // Section Title.
            final TextView sectionTitleText = (TextView) view.findViewById(R.id.section_title);
            // DisplayTitle Text
            final TextView displayNameText = (TextView) view.findViewById(R.id.display_name);
            // Address.
            final TextView emailAddressText = (TextView) view.findViewById(R.id.email_address);
            // Item.
            final AliasItem item = (AliasItem) adapter.getItem(pos);

            if (item != null) {
                if (!TextUtils.isEmpty(item.title)) {
                    // The section header appears only for a non-empty title; GONE removes its
                    // space for plain alias rows.
                    sectionTitleText.setVisibility(View.VISIBLE);
                    sectionTitleText.setText(item.title);
                } else {
                    sectionTitleText.setVisibility(View.GONE);                    
                }

                // Set Title.
                displayNameText.setText(item.displayName);
                emailAddressText.setText(item.email);
            }
        }
            break;

        default:
            break;
        }

        // An unknown mode returns convertView unchanged, which is null for a new row.
        return view;
    }
}
