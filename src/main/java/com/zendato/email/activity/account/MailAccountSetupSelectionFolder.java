/*
 * Shows an account's folders as a list in which enabled folders can carry a check mark, and
 * returns to its caller through an activity result. launch passes an account id, a mailbox id and
 * a mailbox type. onCreate reads them, titles the screen with the name FolderIconProvider gives
 * that type, themes the title bar and starts a SelectionLoadTask for the account. getItemView
 * builds each row from a SelectionItem and tags the row with it, and updateCheckIcon uses that tag
 * to find visible rows. Ids held in selectedIds draw as disabled.
 */
package com.zendato.email.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.common.Logger;
import com.zendato.email.common.ThemeManager;
import com.zendato.email.util.DateUtils;
import com.zendato.email.util.DisplayUtils;
import com.zendato.email.util.FolderIconProvider;
import com.zendato.email.framework.ListActivityAdapter;
import com.zendato.email.provider.AccountProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MailAccountSetupSelectionFolder extends ListActivityAdapter {
    /**
     * Request code 4 lets the caller's onActivityResult tell this screen's result apart. With
     * CLEAR_TOP, an instance already in the task has the activities above it cleared.
     */
    public static void launch(Activity activity, long accountId, long mailboxId, int mailboxType) {
        Intent i = new Intent(activity, MailAccountSetupSelectionFolder.class);
        new StringBuilder("startFolderToMessageWithAccountId - Start Activity, accountId=[").append(accountId).append("]");
        Logger.debug();
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("com.zendato.email.ACCOUNT_ID", accountId);
        i.putExtra("com.zendato.email.MAILBOX_ID", mailboxId);
        i.putExtra("com.zendato.email.MAILBOX_TYPE", mailboxType);
        activity.startActivityForResult(i, 4);
    }

    // Shows or hides the check icon of every visible row that holds the given folder.
    static void updateCheckIcon(MailAccountSetupSelectionFolder folder, SelectionItem target, boolean checked) {
        int childCount = folder.listView.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = folder.listView.getChildAt(index);
            SelectionItem tag = (SelectionItem) child.getTag();
            if (tag != null && tag.id == target.id) {
                ImageView checkIcon = (ImageView) child.findViewById(R.id.cell_check_icon);
                if (checked) {
                    tag.checked = true;
                    checkIcon.setVisibility(View.VISIBLE);
                } else {
                    tag.checked = false;
                    checkIcon.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * The slide-out animation is set after finish so it replaces the default exit transition.
     */
    final void closeWithAnimation() {
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    /**
     * Only drops the reference, and onDestroy is where the loader is cancelled.
     */
    static void clearLoadTask(MailAccountSetupSelectionFolder folder) {
        folder.loadTask = null;
    }

    @Override
    protected final int getLayoutId() {
        // Reuses the same screen and row layouts as the option folder list.
        return R.layout.mail_account_setup_option_folder;
    }

    @Override
    protected final View getItemView(ListAdapter listAdapter, int position, View view) {
        boolean ischecked = false;
        // A new row is inflated per call, and its tag is set to the item below so it can be
        // matched by id.
        View v = inflater.inflate(R.layout.cell_account_setup_option_folder_item, null);
        SelectionItem item = (SelectionItem) listAdapter.getItem(position);
        ImageView checkIcon = (ImageView) v.findViewById(R.id.cell_check_icon);
        TextView nameView = (TextView) v.findViewById(R.id.mailbox_name);
        ImageView iconView = (ImageView) v.findViewById(R.id.folder_icon);
        // Depth is capped at 2, so deeper folders are indented like second-level ones.
        int depth = item.depth;
        if (depth > 2) {
            depth = 2;
        }
        RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        if (iconParams != null) {
            // The icon sits 20 dp plus 40 dp per level from the left. For example, depth 2 gives
            // 100 dp, or 118 dp on tablets.
            iconParams.leftMargin = DisplayUtils.dpToPx(this, (depth * 40) + 20);
            if (isTabletLayout) {
                iconParams.leftMargin += DisplayUtils.dpToPx(this, 18);
            }
            iconView.setLayoutParams(iconParams);
        }
        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) nameView.getLayoutParams();
        if (textParams != null) {
            // The name starts at 85 dp plus 40 dp per level. Depth 1 gives 125 dp, plus 25 dp on
            // tablets.
            textParams.leftMargin = DisplayUtils.dpToPx(this, (depth * 40) + 85);
            if (isTabletLayout) {
                textParams.leftMargin += DisplayUtils.dpToPx(this, 25);
            }
            nameView.setLayoutParams(textParams);
        }
        nameView.setText(item.name);
        // At top level, type 7 takes the icon of type 6, and deeper rows use their own type's
        // icon.
        if (item.depth == 0) {
            iconView.setImageDrawable(folderIcons.getFolderIcon(item.type == 7 ? 6 : item.type));
        } else {
            iconView.setImageDrawable(folderIcons.getFolderIcon(item.type));
        }
        // Here flag bit 8 only picks the plain background. It does not affect the check mark.
        if ((item.flags & 8) != 0) {
            ischecked = true;
        }
        boolean disabled = isDisabled(item.id);
        if (ischecked || disabled) {
            v.setBackgroundResource(R.drawable.bg_list_item_1line);
        } else {
            v.setBackgroundResource(R.xml.list_item_1line_bg);
        }
        // Disabled rows, those with ids in selectedIds, are grey and fall through to the hidden
        // check icon even if checked.
        if (isDisabled(item.id)) {
            nameView.setTextColor(Color.rgb(205, 205, 205));
            v.setTag(item);
        } else {
            nameView.setTextColor(Color.rgb(0, 0, 0));
            v.setTag(item);
            // Only enabled, checked rows return early with a visible check. Non-default themes get
            // a themed check drawable.
            if (item.checked) {
                if (!ThemeManager.isDefaultTheme()) {
                    checkIcon.setBackgroundResource(themeResources.getThemedResource(R.drawable.btn_check_ind));
                }
                checkIcon.setVisibility(View.VISIBLE);
                return v;
            }
        }
        // Reached by disabled rows and by enabled rows that are unchecked.
        checkIcon.setVisibility(View.INVISIBLE);
        return v;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!isTabletLayout) {
            // Phones switch the title bar between portrait (1) and landscape (2) backgrounds.
            // Tablets stay on the portrait one chosen in onCreate.
            switch (newConfig.orientation) {
                case 1:
                    Logger.debug();
                    titleBar.setBackgroundResource(themeResources.getThemedResource(R.drawable.title_bar_background));
                    return;
                case 2:
                    Logger.debug();
                    titleBar.setBackgroundResource(themeResources.getThemedResource(R.drawable.title_bar_background_land));
                    return;
                default:
                    return;
            }
        }
    }

    private ThemeManager themeResources = ThemeManager.getInstance();
    private boolean isTabletLayout = false;
    private LayoutInflater inflater = null;
    private FolderIconProvider folderIcons = null;
    private View titleBar = null;
    private TextView backButton = null;
    private TextView titleText = null;
    private TextView doneButton = null;
    ListView listView = null;
    AccountProvider emailProvider = AccountProvider.getInstance();
    long accountId = -1;
    long mailboxId = -1;
    /**
     * Same value as the default used when reading the intent extra, so it stays 64 if no type is
     * passed.
     */
    int mailboxType = 64;
    /**
     * Holds boxed Long ids. isDisabled matches against it, and onDestroy clears it.
     */
    HashSet selectedIds = new HashSet();
    SelectionItem selectedItem = null;
    SelectionLoadTask loadTask = null;
    List cachedItems = new ArrayList();
    private View.OnClickListener clickListener = new SelectionClickHandler(this);
    private AdapterView.OnItemClickListener itemClickListener = new SelectionItemClickHandler(this);

    protected void onDestroy() {
        super.onDestroy();
        Logger.debug();
        // Cancels the loader before the field is nulled and the sets, adapter and cache are
        // cleared.
        DateUtils.cancelTask(loadTask);
        loadTask = null;
        selectedIds.clear();
        setListAdapter(null);
        cachedItems.clear();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        folderIcons = FolderIconProvider.getInstance(getApplicationContext());
        Logger.debug();
        try {
            // Layout type 2 means the tablet layout, which adds indentation and fixes the title
            // bar to portrait.
            this.isTabletLayout = DisplayUtils.getDisplayInfo(this).getLayoutType() == 2;
            Intent i = getIntent();
            this.accountId = i.getLongExtra("com.zendato.email.ACCOUNT_ID", -1);
            this.mailboxId = i.getLongExtra("com.zendato.email.MAILBOX_ID", -1);
            this.mailboxType = i.getIntExtra("com.zendato.email.MAILBOX_TYPE", 64);
            this.titleBar = findViewById(R.id.layout_title_bar);
            this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.backButton = (TextView) findViewById(R.id.btn_title_back);
            this.titleText = (TextView) findViewById(R.id.text_title_name);
            this.backButton.setOnClickListener(clickListener);

            // The title comes from the mailbox type rather than from the account.
            this.titleText.setText(this.folderIcons.getFolderName(this.mailboxType));
            this.doneButton = (TextView) findViewById(R.id.btn_title_done);
            this.doneButton.setOnClickListener(this.clickListener);
            Configuration config = getResources().getConfiguration();
            // The orientation is copied to a local so that forcing portrait on tablets leaves the
            // resources' configuration untouched.
            int orientation = config.orientation;
            if (this.isTabletLayout) {
                orientation = 1;
            }
            switch (orientation) {
                case 1:
                    this.titleBar.setBackgroundResource(this.themeResources.getThemedResource(R.drawable.title_bar_background));
                    break;
                case 2:
                    this.titleBar.setBackgroundResource(this.themeResources.getThemedResource(R.drawable.title_bar_background_land));
                    break;
            }
            this.backButton.setBackgroundResource(this.themeResources.getThemedResource(R.xml.btn_title_back));
            this.doneButton.setBackgroundResource(this.themeResources.getThemedResource(R.xml.btn_normal_small));
            this.listView = getListView();
            this.listView.setOnItemClickListener(this.itemClickListener);
            this.loadTask = new SelectionLoadTask(this, this.accountId);
            // Started after every field that getItemView reads and the list listener are set.
            this.loadTask.execute(new Void[0]);
        } catch (Exception e) {
            // Any setup failure is only logged, and the screen stays as far as setup got.
            Logger.error("MailAccountSetupSelectionFolder", new StringBuilder("onCreate - Exception=[").append(e.getMessage()).append("], excepton").toString());
        }
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onStop() {
        super.onStop();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bResult;
        // Back key pressed down: RESULT_CANCELED is set, the screen closes with the
        // slide animation, and false is returned.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            new StringBuilder("onKeyDown - keyCode=[").append(keyCode).append("]");
            Logger.debug();
            setResult(RESULT_CANCELED);
            closeWithAnimation();
            bResult = false;
        } else {
            bResult = super.onKeyDown(keyCode, event);
        }
        return bResult;
    }

    public final boolean isDisabled(long mailboxId) {
        // The id is boxed as a Long so it can match the Long entries in selectedIds.
        return this.selectedIds.contains(Long.valueOf(mailboxId));
    }
}
