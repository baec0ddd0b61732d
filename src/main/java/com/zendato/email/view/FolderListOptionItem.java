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
 * A row of a folder choice list: the folder's icon and name indented by its depth, and a check
 * mark when chosen. A fixed row (one that cannot be toggled) is greyed out.
 */
public class FolderListOptionItem extends RelativeLayout {

    private ImageView folderIcon;

    private TextView nameView;

    private ImageView checkIcon;

    public FolderListOptionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        folderIcon = (ImageView) findViewById(R.id.folder_icon);
        nameView = (TextView) findViewById(R.id.mailbox_name);
        checkIcon = (ImageView) findViewById(R.id.cell_check_icon);
        checkIcon.setImageResource(R.drawable.btn_check_ind);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * @param fixed the row cannot be toggled
     * @param checked the folder is chosen
     */
    public void bindChecked(MailboxDisplayResources names, boolean fixed, boolean checked, FolderItem item) {
        int depth = Math.min(item.depth, 2);
        ((LayoutParams) folderIcon.getLayoutParams()).leftMargin = dp(20 + 40 * depth);
        ((LayoutParams) nameView.getLayoutParams()).leftMargin = dp(85 + 40 * depth);
        folderIcon.setImageDrawable(FolderIconProvider.getInstance(getContext())
                .getFolderIcon(item.depth == 0 && item.type == 7 ? 6 : item.type));
        nameView.setText(names.getMailboxName(item.type, item.displayName != null ? item.displayName : item.name));
        nameView.setTextColor(fixed ? Color.rgb(205, 205, 205) : Color.BLACK);
        setCheckedVisible(checked);
        setTag(item);
        requestLayout();
    }

    public void setCheckedVisible(boolean visible) {
        checkIcon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
