/*
 * Shows an account's folders as a checkable list and returns to its caller through an activity
 * result. launch packs the account id, push capability, maximum push folder count and a list of
 * folder names into an intent. onCreate reads these back, seeds selectedFolderNames with the
 * names, loads the account for the title, themes the title bar and starts a FolderLoadTask for the
 * account. getItemView builds each row from a FolderItem and tags the row with it, and
 * updateCheckIcon uses that tag to find visible rows by folder id.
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

import com.zendato.email.FolderItem;
import com.zendato.email.R;
import com.zendato.email.common.Logger;
import com.zendato.email.common.ThemeManager;
import com.zendato.email.util.DateUtils;
import com.zendato.email.util.DisplayUtils;
import com.zendato.email.util.FolderIconProvider;
import com.zendato.email.framework.ListActivityAdapter;
import com.zendato.email.provider.AccountProvider;
import com.zendato.email.provider.EmailContent.Account;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MailAccountSetupOptionFolder extends ListActivityAdapter {
    /**
     * Request code 3 is what the caller's onActivityResult sees for this screen.
     * FLAG_ACTIVITY_CLEAR_TOP clears the activities above an instance already in the task instead
     * of stacking a new copy on top.
     */
    public static void launch(Activity activity, long accountId, boolean pushCapable, int maxPushFolders, ArrayList arrayPushFolders) {
        Intent i = new Intent(activity, MailAccountSetupOptionFolder.class);
        new StringBuilder("startFolderToMessageWithAccountId - Start Activity, accountId=[").append(accountId).append("]");
        Logger.debug();
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("com.zendato.email.ACCOUNT_ID", accountId);
        i.putExtra("com.zendato.email.PUSH_CAPABILITY", pushCapable);
        i.putExtra("com.zendato.email.PUSH_MAX_FOLDERS", maxPushFolders);
        i.putStringArrayListExtra("com.zendato.email.PUSH_FOLDER_LIST", arrayPushFolders);
        activity.startActivityForResult(i, 3);
    }

    // Shows or hides the check icon of every visible row that holds the given folder.
    static void updateCheckIcon(MailAccountSetupOptionFolder folder, FolderItem target, boolean checked) {
        int childCount = folder.listView.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = folder.listView.getChildAt(index);
            FolderItem tag = (FolderItem) child.getTag();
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
     * overridePendingTransition follows finish so the screen slides out to the right instead of
     * using the default exit animation.
     */
    final void closeWithAnimation() {
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    static void clearLoadTask(MailAccountSetupOptionFolder folder) {
        folder.loadTask = null;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.mail_account_setup_option_folder;
    }

    @Override
    protected final View getItemView(ListAdapter listAdapter, int position, View view) {
        boolean ischecked = false;
        // A fresh row is inflated on each call and filled from the item at position. Its tag is
        // set to that item further down.
        View v = inflater.inflate(R.layout.cell_account_setup_option_folder_item, null);
        FolderItem item = (FolderItem) listAdapter.getItem(position);
        ImageView checkIcon = (ImageView) v.findViewById(R.id.cell_check_icon);
        TextView nameView = (TextView) v.findViewById(R.id.mailbox_name);
        ImageView iconView = (ImageView) v.findViewById(R.id.folder_icon);
        // Nesting deeper than 2 is drawn at depth 2, so indentation stops growing after two
        // levels.
        int depth = item.depth;
        if (depth > 2) {
            depth = 2;
        }
        RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        if (iconParams != null) {
            // The icon margin is 20 dp plus 40 dp per level. Depth 1 gives 60 dp, and depth 4 is
            // clamped to 2, giving 100 dp. The tablet layout adds 18 dp. The null check skips this
            // step when the view has no layout params.
            iconParams.leftMargin = DisplayUtils.dpToPx(this, (depth * 40) + 20);
            if (isTabletLayout) {
                iconParams.leftMargin += DisplayUtils.dpToPx(this, 18);
            }
            iconView.setLayoutParams(iconParams);
        }
        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) nameView.getLayoutParams();
        if (textParams != null) {
            // The name margin is 85 dp plus 40 dp per level, so depth 2 gives 165 dp, plus 25 dp
            // on tablets.
            textParams.leftMargin = DisplayUtils.dpToPx(this, (depth * 40) + 85);
            if (isTabletLayout) {
                textParams.leftMargin += DisplayUtils.dpToPx(this, 25);
            }
            nameView.setLayoutParams(textParams);
        }
        nameView.setText(item.name);
        // Only top-level folders show type 7 with the icon for type 6. Nested folders use the icon
        // for their own type.
        if (item.depth == 0) {
            iconView.setImageDrawable(folderIcons.getFolderIcon(item.type == 7 ? 6 : item.type));
        } else {
            iconView.setImageDrawable(folderIcons.getFolderIcon(item.type));
        }
        // Flag bit 8 marks the row as checked. Such rows skip the check-icon block below and keep
        // the icon visibility the inflated layout gives them.
        if ((item.flags & 8) != 0) {
            ischecked = true;
        }
        boolean disabled = isDisabled(item.id);
        if (ischecked || disabled) {
            v.setBackgroundResource(R.drawable.bg_list_item_1line);
        } else {
            v.setBackgroundResource(R.xml.list_item_1line_bg);
        }
        if (!ischecked) {
            // The check mark shows for checked items and for every item of type 0, whatever its
            // checked field says. Non-default themes also swap in a themed check drawable.
            if (item.checked || item.type == 0) {
                if (!ThemeManager.isDefaultTheme()) {
                    checkIcon.setBackgroundResource(themeResources.getThemedResource(R.drawable.btn_check_ind));
                }
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                checkIcon.setVisibility(View.INVISIBLE);
            }
        }
        // Rows whose id is in disabledFolderIds are drawn light grey. Both branches set the tag,
        // so every row can be matched later.
        if (isDisabled(item.id)) {
            nameView.setTextColor(Color.rgb(205, 205, 205));
            v.setTag(item);
        } else {
            nameView.setTextColor(Color.rgb(0, 0, 0));
            v.setTag(item);
        }
        return v;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the phone layout follows rotation, and tablets keep the portrait title bar set in
        // onCreate. In Configuration, 1 is portrait and 2 is landscape, and other values leave the
        // background alone.
        if (!isTabletLayout) {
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
    private View titleBar = null;
    private TextView backButton = null;
    private TextView titleText = null;
    private TextView doneButton = null;
    ListView listView = null;
    AccountProvider emailProvider = AccountProvider.getInstance();
    FolderIconProvider folderIcons = null;
    Account account = null;
    long mailboxId = -1;
    boolean pushCapable = false;
    /**
     * onCreate replaces this 50 with the intent extra, and uses 0 when the extra is absent.
     */
    int maxPushFolders = 50;
    /**
     * Holds boxed Long ids, because isDisabled looks ids up with Long.valueOf.
     */
    HashSet disabledFolderIds = new HashSet();
    HashSet selectedFolderNames = new HashSet();
    FolderLoadTask loadTask = null;
    List cachedItems = new ArrayList();
    /**
     * onCreate attaches this handler to the back and done buttons, and the item handler below to
     * the list.
     */
    private View.OnClickListener clickListener = new OptionClickHandler(this);
    private AdapterView.OnItemClickListener itemClickListener = new OptionItemClickHandler(this);

    protected void onDestroy() {
        super.onDestroy();
        Logger.debug();
        // The loader is cancelled first, then the field is nulled, the disabled set and cache are
        // emptied and the adapter is detached.
        DateUtils.cancelTask(loadTask);
        loadTask = null;
        disabledFolderIds.clear();
        setListAdapter(null);
        cachedItems.clear();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        folderIcons = FolderIconProvider.getInstance(getApplicationContext());
        Logger.debug();
        try {
            boolean istabletlayout;
            // Layout type 2 selects the tablet layout, which widens row indentation and keeps the
            // title bar in portrait.
            if (DisplayUtils.getDisplayInfo(this).getLayoutType() == 2) {
                istabletlayout = true;
            } else {
                istabletlayout = false;
            }
            isTabletLayout = istabletlayout;
            Intent i = getIntent();
            long accountId = i.getLongExtra("com.zendato.email.ACCOUNT_ID", -1);
            ArrayList<String> additionalFolders = i.getStringArrayListExtra("com.zendato.email.PUSH_FOLDER_LIST");
            // The list extra must be present. A null list makes this loop throw, and the catch
            // below then stops setup before the loader starts.
            for (String name : additionalFolders) {
                selectedFolderNames.add(name);
            }
            pushCapable = i.getBooleanExtra("com.zendato.email.PUSH_CAPABILITY", false);
            maxPushFolders = i.getIntExtra("com.zendato.email.PUSH_MAX_FOLDERS", 0);
            new StringBuilder("getExtraValueAccountId - accountId=[").append(accountId)
                    .append("], mFolderSelctedList Count=[").append(selectedFolderNames.size()).append("]");
            Logger.debug();
            // The account's displayName becomes the title and its id drives the loader, so a null
            // result also ends setup in the catch block.
            account = Account.loadById(accountId);
            titleBar = findViewById(R.id.layout_title_bar);
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            backButton = (TextView) findViewById(R.id.btn_title_back);
            titleText = (TextView) findViewById(R.id.text_title_name);
            backButton.setOnClickListener(clickListener);
            titleText.setText(account.displayName);
            doneButton = (TextView) findViewById(R.id.btn_title_done);
            doneButton.setOnClickListener(clickListener);
            // The configuration is copied so that forcing portrait for tablets changes only this
            // local copy.
            Configuration config = new Configuration(getResources().getConfiguration());
            if (isTabletLayout) {
                config.orientation = 1;
            }
            switch (config.orientation) {
                case 1:
                    titleBar.setBackgroundResource(themeResources.getThemedResource(R.drawable.title_bar_background));
                    break;
                case 2:
                    titleBar.setBackgroundResource(themeResources.getThemedResource(R.drawable.title_bar_background_land));
                    break;
            }
            backButton.setBackgroundResource(themeResources.getThemedResource(R.xml.btn_title_back));
            doneButton.setBackgroundResource(themeResources.getThemedResource(R.xml.btn_normal_small));
            listView = getListView();
            listView.setOnItemClickListener(itemClickListener);
            loadTask = new FolderLoadTask(this, account.id);
            // The loader starts last, after the list listener and every field that getItemView
            // reads are set.
            loadTask.execute(new Void[0]);
        } catch (Exception e) {
            // A failure is only logged, and the activity stays open with whatever was set up
            // before the exception.
            Logger.error("MailAccountSetupOptionFolder", new StringBuilder("onCreate - Exception=[").append(e.getMessage()).append("], excepton").toString());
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
        return disabledFolderIds.contains(Long.valueOf(mailboxId));
    }
}
