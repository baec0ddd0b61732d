/*
 * Shows the general settings as a list whose rows are built by a SettingsLoadTask that reload
 * starts; reload runs at the end of onCreateView and again after a theme change or a path or lock
 * page returns. Toggling a row arrives in onOptionToggled through the base class, which updates
 * the row in items, writes the setting through PreferenceStore in one commit, and redraws the
 * list. onActivityResult handles the pages this list opens: it stores the theme itself and only
 * reloads after the download path and screen lock pages, which store their own values. The static
 * helpers turn resources and stored values into the option lists and summaries that rows show.
 */
package com.zendato.email.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;
import android.widget.TextView;

import com.zendato.email.InoMail;
import com.zendato.email.R;
import com.zendato.email.activity.layout.ViewFinder;
import com.zendato.email.adapter.ListItemViewFactory;
import com.zendato.email.common.PreferenceStore;
import com.zendato.email.mailing.MailingController;
import com.zendato.email.util.DeviceUtils;
import com.zendato.email.util.ThemeHelper;
import com.zendato.email.view.MailListView;
import com.zendato.email.view.SettingsOptionListItem;
import com.zendato.email.view.TextItem;

import java.util.ArrayList;
import java.util.List;

/**
 * General settings list: confirmations, sync, message view, message list, download path, screen
 * lock and theme. SettingsLoadTask builds the rows; the ids it gives are the ones switched on here.
 */
public class MailSettingsGeneralFragment extends MailSettingsFragment {
    // title bar
    private TextView titleText;
    /**
     * Made visible with the back title only when modeTo is set, which newInstance always does.
     */
    private TextView leftTitleButton;
    private TextView rightTitleButton;

    // view
    MailListView listView = null;

    // adapter
    SettingsAdapter adapter = null;

    // data
    ArrayList items = new ArrayList();

    /**
     * Set in onCreate and used for every read and write of the settings here.
     */
    PreferenceStore preferenceStore = null;

    Activity activity = null;

    LayoutInflater inflater = null;

    /**
     * Follows the two-pane toggle (row 2) as it is switched; compact is not changed by it.
     */
    boolean twoPane = false;

    /** Set in two-pane mode, where the start-list and message view finishing rows do not apply. */
    boolean compact = false;

    // listener
    SettingsActionListener actionListener = null;

    /**
     * modeTo is true and modeCc false, so the left button shows backTitle.
     */
    public static MailSettingsGeneralFragment newInstance(Context context, String backTitle) {
        MailSettingsGeneralFragment fragment = new MailSettingsGeneralFragment();

        Resources resource = context.getResources();
        fragment.themeManager = resource.getString(R.string.settings_setting_title);
        fragment.newlinePattern = backTitle;
        fragment.modeNone = "";
        fragment.modeTo = true;
        fragment.modeCc = false;
        fragment.showTitle = true;
        fragment.recipientMode = false;

        return fragment;
    }

    /**
     * Entries and values are paired by index, and each value must parse as an int.
     */
    private static ArrayList buildOptions(Resources resources, int entriesId, int valuesId) {
        ArrayList options = new ArrayList();
        CharSequence[] entries = resources.getTextArray(entriesId);
        CharSequence[] values = resources.getTextArray(valuesId);
        for (int i = 0; i < entries.length; ++i) {
            // Example: entries {"Small", "Large"} with values {"12", "16"} give ("Small", 12) and
            // ("Large", 16); extra values are ignored, while fewer values than entries throw
            // ArrayIndexOutOfBoundsException and a value that is not an int throws
            // NumberFormatException.
            options.add(new TextItem(entries[i].toString(), Integer.valueOf(values[i].toString())));
        }
        return options;
    }

    static List getFontSizeOptions(Resources resources) {
        return buildOptions(resources, R.array.settings_message_list_font_size_entries, R.array.settings_message_list_font_size_values);
    }

    static List getPreviewLineOptions(Resources resources) {
        return buildOptions(resources, R.array.settings_message_preview_line_entries, R.array.settings_message_preview_line_values);
    }

    /** An empty path shows as an empty summary. */
    static String getDownloadPathSummary(String path) {
        return TextUtils.isEmpty(path) ? "" : path;
    }

    /** No stored pattern means no screen lock. */
    static int getLockTypeLabelRes(String pattern) {
        return TextUtils.isEmpty(pattern) ? R.string.setting_select_screen_lock_type_none : R.string.setting_select_screen_lock_type_pattern;
    }

    /**
     * Name of the current theme: 1 black, 2 pink, 3 silver; any other theme shows as blue.
     */
    static String getThemeName() {
        int resId = R.string.setting_select_new_theme_blue;
        switch (ThemeHelper.getThemeType()) {
        case 1:
            resId = R.string.setting_select_new_theme_black;
            break;
        case 2:
            resId = R.string.setting_select_new_theme_pink;
            break;
        case 3:
            resId = R.string.setting_select_new_theme_silver;
            break;
        default:
            break;
        }
        // Uses the static InoMail.context rather than a fragment's, so the name can be looked up
        // with no fragment attached.
        return InoMail.context.getString(resId);
    }

    public MailSettingsGeneralFragment() {

    }

    @Override
    public final int getFragmentId() {
        // Fixed id of this page among the settings fragments.
        return 14;
    }

    public final void setListener(SettingsActionListener listener) {
        this.actionListener = listener;
    }

    /** Rebuilds the rows from the stored settings. */
    final void reload() {
        // items is replaced, not cleared; until the task has added rows, findItemById finds
        // nothing in it.
        items = new ArrayList();
        new SettingsLoadTask(this, (byte) 0).execute();
    }

    ////////////////////////////////////////////////////////////////////////////
    // life cycle
    ////////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        preferenceStore = PreferenceStore.getInstance(activity);
        // Read once at creation, so switching the two-pane row later does not change compact until
        // the fragment is made again.
        compact = DeviceUtils.isTablet(getResources()) && preferenceStore.isTwoPaneEnabled();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;

        View view = inflater.inflate(R.layout.mail_settings_preference_fragment, container, false);

        titleText = ViewFinder.find(view, R.id.text_title_name);
        leftTitleButton = ViewFinder.find(view, R.id.btn_title_left);
        rightTitleButton = ViewFinder.find(view, R.id.btn_title_right);

        // The button and both title areas share one listener, which tells them apart by view.
        leftTitleButton.setOnClickListener(titleClickListener);
        ViewFinder.find(view, R.id.title_view_left).setOnClickListener(titleClickListener);
        ViewFinder.find(view, R.id.title_view_right).setOnClickListener(titleClickListener);

        titleText.setText(themeManager);

        if (modeTo) {
            leftTitleButton.setText(newlinePattern);
            leftTitleButton.setVisibility(View.VISIBLE);
        } else {
            leftTitleButton.setVisibility(View.INVISIBLE);
        }
        rightTitleButton.setVisibility(View.INVISIBLE);

        listView = ViewFinder.find(view, R.id.option_list);
        listView.setOnItemClickListener(itemClickListener);
        listView.setDivider(null);

        View titleBar = ViewFinder.find(view, R.id.layout_title_bar);
        titleBar.setBackgroundResource(themeHelper.resolveResource(R.drawable.title_bar_background));
        titleText.setTextColor(view.getResources().getColorStateList(themeHelper.resolveResource(R.color.title_bar_title_color)));
        themeHelper.styleLeftButton(leftTitleButton);
        themeHelper.styleRightButton(rightTitleButton);

        // The rows are loaded only after the list and the title bar have been set up.
        reload();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dropping the listener keeps late events from reaching a caller that has gone away.
        this.actionListener = null;

        if (listView != null) {
            listView.setAdapter(null);
        }
    }

    /**
     * Results of the pages opened from this list: 9 download path, 17 theme, 19 screen lock. The
     * path and the pattern are stored by their pages; the theme is stored here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, and so are results with no data Intent, even for the path
        // and lock pages, which need nothing from it.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
        case 17:
            // A result that lacks the extra sets theme 0.
            setTheme(data.getIntExtra("com.zendato.email.THEME", 0));
            break;
        case 9:
        case 19:
            reload();
            break;
        }
    }

    /** Stores and applies the chosen theme, then redraws the rows. */
    final void setTheme(int theme) {
        // The theme is committed first, then ThemeHelper is set, and only then are the rows
        // rebuilt, so the theme row shown by reload reflects the new choice.
        SharedPreferences.Editor edit = preferenceStore.edit();
        preferenceStore.putThemeId(edit, theme);
        PreferenceStore.commit(edit);
        ThemeHelper.setTheme(theme);
        reload();
    }

    @Override
    protected final void onOptionToggled(int nId, ToggleButton toggle) {
        // The row's checked state is updated before the write, so the stored value and the redrawn
        // row both match the toggle.
        SettingsLabelItem label = (SettingsLabelItem) findItemById(nId);
        label.checked = toggle.isChecked();

        SharedPreferences.Editor edit = preferenceStore.edit();
        // Ids 9 (thread group) and 12 (show To and Cc) also mark the mailing lists for a refresh;
        // an id with no case writes nothing, but the commit and the redraw still run.
        switch (nId) {
        case 0:
            preferenceStore.setConfirmSend(edit, label.checked);
            break;
        case 1:
            preferenceStore.setConfirmDelete(edit, label.checked);
            break;
        case 2:
            twoPane = label.checked;
            preferenceStore.setTwoPaneEnabled(edit, label.checked);
            break;
        case 3:
            preferenceStore.setManualSync(edit, label.checked);
            break;
        case 14:
            preferenceStore.setStartMessageList(edit, label.checked);
            break;
        case 7:
            preferenceStore.setShowPictures(edit, label.checked);
            break;
        case 4:
            preferenceStore.setFitToScreen(edit, label.checked);
            break;
        case 8:
            preferenceStore.setMessageViewSwipe(edit, label.checked);
            break;
        case 6:
            preferenceStore.setFinishMessageView(edit, label.checked);
            break;
        case 9:
            preferenceStore.setThreadGroup(edit, label.checked);
            MailingController.setNeedsRefresh(true);
            break;
        case 13:
            preferenceStore.setMessageListSwipe(edit, label.checked);
            break;
        case 12:
            preferenceStore.setShowToCc(edit, label.checked);
            MailingController.setNeedsRefresh(true);
            break;
        }
        // One commit covers whichever setting the switch wrote.
        PreferenceStore.commit(edit);

        adapter.notifyDataSetChanged();
    }

    /**
     * Binds one row of the list form: a toggle for label items, a value for spinner items, and a
     * title with its summary for text items.
     */
    final void bindListItemView(SettingsOptionListItem item, SettingsItem sitem) {
        bindListItem(this, item, sitem);
    }

    /**
     * The instanceof tests run in order: label, spinner, text; any other row type gets only its
     * section title and background.
     */
    static void bindListItem(MailSettingsFragment fragment, SettingsOptionListItem item, SettingsItem sitem) {
        item.setSectionTitle(sitem.label);
        if (sitem instanceof SettingsLabelItem) {
            SettingsLabelItem label = (SettingsLabelItem) sitem;
            item.setCheckboxItem(label.summary, label.checked);
            item.setToggleListener(sitem.id, new SettingsToggleListener(fragment));
        } else if (sitem instanceof SettingsSpinnerItem) {
            SettingsSpinnerItem spinner = (SettingsSpinnerItem) sitem;
            item.setSpinnerTitleAndValue(spinner.title, spinner.selectedLabel);
        } else if (sitem instanceof SettingsTextItem) {
            SettingsTextItem text = (SettingsTextItem) sitem;
            item.setTextItem(text.value, text.secondaryValue, sitem.enabled);
        }
        item.setBackgroundStyleEnabled(sitem.section, sitem.enabled);
    }

    /**
     * Linear scan of items that returns the first row with a matching id, or null when no row has
     * it.
     */
    private SettingsItem findItemById(int id) {
        for (Object o : items) {
            SettingsItem settingItem = (SettingsItem) o;
            if (settingItem.id == id) {
                return settingItem;
            }
        }
        return null;
    }

    private View.OnClickListener titleClickListener = new TitleBarClickListener(this);

    private android.widget.AdapterView.OnItemClickListener itemClickListener = new SettingsItemClickListener(this);

    /**
     * Row view factory for the list form, made when the fragment is constructed.
     */
    private ListItemViewFactory adapterListener = new SettingsListItemFactory(this);
}
