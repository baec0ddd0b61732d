package com.zendato.email.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendato.email.FolderItem;
import com.zendato.email.R;
import com.zendato.email.util.FolderIconProvider;
import com.zendato.email.util.MailboxDisplayResources;

/**
 * A row of an account's folder list: the folder's icon and name indented by its depth, its unread
 * count, and either an arrow (browsing) or a check mark on the selected folder (editing).
 */
public class FolderListItem extends RelativeLayout {

    private ImageView folderIcon;

    private TextView nameView;

    private TextView countView;

    private ImageView arrowIcon;

    private ImageView selectedIcon;

    public FolderListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        folderIcon = (ImageView) findViewById(R.id.folder_icon);
        nameView = (TextView) findViewById(R.id.mailbox_name);
        countView = (TextView) findViewById(R.id.new_message_count);
        arrowIcon = (ImageView) findViewById(R.id.folder_list_arrow);
        selectedIcon = (ImageView) findViewById(R.id.selected_icon);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void bindFolder(MailboxDisplayResources names, FolderItem item) {
        int depth = Math.min(item.depth, 2);
        ((LayoutParams) folderIcon.getLayoutParams()).leftMargin = dp(20 + 40 * depth);
        ((LayoutParams) nameView.getLayoutParams()).leftMargin = dp(85 + 40 * depth);
        folderIcon.setImageDrawable(FolderIconProvider.getInstance(getContext())
                .getFolderIcon(item.depth == 0 && item.type == 7 ? 6 : item.type));
        nameView.setText(names.getMailboxName(item.type, item.displayName != null ? item.displayName : item.name));
        nameView.setTextColor(Color.BLACK);
        if (item.unreadCount > 0) {
            countView.setText(Integer.toString(item.unreadCount));
            countView.setVisibility(View.VISIBLE);
        } else {
            countView.setVisibility(View.GONE);
        }
        requestLayout();
    }

    /**
     * Shows the folder for browsing, with an arrow unless it is a placeholder (flag 8).
     */
    public void bind(MailboxDisplayResources names, FolderItem item) {
        bindFolder(names, item);
        selectedIcon.setVisibility(View.GONE);
        arrowIcon.setVisibility((item.flags & 8) != 0 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Shows the folder while folders are edited: the selected one checked, and, in an account
     * with folders, the special folders greyed out.
     */
    public void bindWithSelection(MailboxDisplayResources names, long selectedFolderId, FolderItem item,
            boolean hasFolders) {
        bindFolder(names, item);
        arrowIcon.setVisibility(View.GONE);
        if (hasFolders && names.getFolderName(item.type) != null) {
            nameView.setTextColor(Color.rgb(205, 205, 205));
        }
        selectedIcon.setImageResource(R.drawable.btn_check_ind);
        selectedIcon.setVisibility(item.id == selectedFolderId ? View.VISIBLE : View.INVISIBLE);
    }
}
