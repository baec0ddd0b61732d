/*
 * Builds the About settings page: a title bar plus a list of text rows for the user guide, the
 * video guide, the release note of the installed version and, when DebugSettings.isDebug is set,
 * the debug mode. newInstance stores the page title in themeManager and the back title in
 * newlinePattern, and onCreateView reads them back to fill the title bar. The rows are rebuilt in
 * items on every view creation and shown through a SettingsAdapter bound to this fragment. Taps on
 * the title button and on rows go to two listener objects that hold this fragment, and callback is
 * set from outside through setListener and cleared in onDestroy.
 */
package com.zendato.email.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.activity.layout.ViewFinder;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.debug.DebugSettings;
import com.zendato.email.view.MailListView;

import java.util.ArrayList;

/**
 * About page: the user guide, the video guide, the release note of this version and, in debug
 * builds, the debug mode. AboutItemClickListener opens each row by its id.
 */
public class MailSettingsAboutFragment extends MailSettingsFragment {
    private TextView titleText;
    private TextView leftTitleButton;
    private TextView rightTitleButton;

    private MailListView optionList = null;

    private SettingsAdapter adapter = null;

    /**
     * Rows shown by the list; onCreateView clears and refills it, so it never keeps rows from an
     * earlier view.
     */
    private ArrayList items = new ArrayList();

    /**
     * Cached in onCreate; onCreateView needs it for the package manager lookup, which relies on
     * onCreate having run first.
     */
    Activity activity = null;

    AboutCallback callback = null;

    /**
     * modeTo is set to true, so onCreateView always shows the left title button with backTitle as
     * its text.
     */
    public static MailSettingsAboutFragment newInstance(Context context, String backTitle) {
        MailSettingsAboutFragment fragment = new MailSettingsAboutFragment();

        fragment.themeManager = context.getResources().getString(R.string.setting_about_title);
        fragment.newlinePattern = backTitle;
        fragment.modeNone = "";
        fragment.modeTo = true;
        fragment.showTitle = true;

        return fragment;
    }

    public MailSettingsAboutFragment() {

    }

    @Override
    public final int getFragmentId() {
        // Fixed id of this page; the other settings pages return their own numbers, such as 14 for
        // general and 18 for the download path.
        return 17;
    }

    public final void setListener(AboutCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mail_settings_preference_fragment, container, false);

        titleText = ViewFinder.find(view, R.id.text_title_name);
        leftTitleButton = ViewFinder.find(view, R.id.btn_title_left);
        rightTitleButton = ViewFinder.find(view, R.id.btn_title_right);

        leftTitleButton.setOnClickListener(clickListener);

        titleText.setText(themeManager);
        // When modeTo is false the left button is made INVISIBLE rather than GONE, so it still
        // takes up its space in the title bar.
        if (modeTo) {
            leftTitleButton.setText(newlinePattern);
            leftTitleButton.setVisibility(View.VISIBLE);
        } else {
            leftTitleButton.setVisibility(View.INVISIBLE);
        }
        rightTitleButton.setVisibility(View.INVISIBLE);

        // onCreateView can run again for the same fragment when its view is re-created, so the old
        // rows are dropped first to avoid showing them twice.
        items.clear();
        items.add(new SettingsTextItem(0, 1, getString(R.string.setting_about_manual_guide)));
        items.add(new SettingsTextItem(1, 2, getString(R.string.setting_about_manual_video)));
        // Stays empty if the package lookup throws, so the release note row is then formatted with
        // an empty version instead of failing the page.
        String versionName = "";
        try {
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            DebugLog.error("MailSettingsAboutFragment", "onCreateView - Exception=" + e.getMessage(), e);
        }
        items.add(new SettingsTextItem(2, 3, getString(R.string.guide_btn_release_note_fmt, versionName)));
        // The debug row is only added in debug builds, so the list has three rows otherwise and
        // four in debug builds.
        if (DebugSettings.isDebug) {
            items.add(new SettingsTextItem(7, 4, getString(R.string.debug_mode_title)));
        }

        optionList = ViewFinder.find(view, R.id.option_list);
        optionList.setOnItemClickListener(itemClickListener);
        optionList.setDivider(null);
        // The adapter gets this fragment so that it can build and bind each row through the base
        // class.
        adapter = new SettingsAdapter(this, inflater, items);
        optionList.setAdapter(adapter);

        View titleBar = ViewFinder.find(view, R.id.layout_title_bar);
        titleBar.setBackgroundResource(themeHelper.resolveResource(R.drawable.title_bar_background));
        titleText.setTextColor(view.getResources().getColorStateList(themeHelper.resolveResource(R.color.title_bar_title_color)));
        themeHelper.styleLeftButton(leftTitleButton);
        themeHelper.styleRightButton(rightTitleButton);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dropping callback means a late click after destruction reaches no caller, and detaching
        // the adapter lets the list drop its reference to the adapter.
        this.callback = null;
        if (optionList != null) {
            optionList.setAdapter(null);
        }
    }

    /**
     * Both listeners are made when the fragment is constructed and keep a reference to it.
     */
    private View.OnClickListener clickListener = new AboutClickListener(this);

    private android.widget.AdapterView.OnItemClickListener itemClickListener = new AboutItemClickListener(this);
}
