/*
 * Builds and edits a notification settings screen as a list of setting rows held in items, each
 * identified by an integer id. onCreateView reads each value from PreferenceStore and creates the
 * rows. There are toggles for the incoming ringtone, the sent ringtone and a silent period, each
 * followed by a dependent text row, then an LED color spinner and toggles for vibrate and private
 * mode. Toggle changes come back through onOptionToggled, and picked sounds through
 * onActivityResult into setRingtone or setSentRingtone. Each of these updates the row found by
 * findItemByType, commits the preference and refreshes the adapter. onCreate must run first so
 * activity and settings are set, and the list must be built before any update method is called.
 */
package com.zendato.email.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zendato.email.R;
import com.zendato.email.activity.layout.ViewFinder;
import com.zendato.email.adapter.ListItemViewFactory;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.common.PreferenceStore;
import com.zendato.email.view.MailListView;
import com.zendato.email.view.SettingsOptionListItem;
import com.zendato.email.view.TextItem;

import java.util.ArrayList;
import java.util.Iterator;

public class MailSettingsNotificationFragment extends MailSettingsFragment {
    // title bar
    private TextView titleText;
    private TextView leftTitleButton;
    private TextView rightTitleButton;

    // view
    private MailListView optionList = null;

    // adapter
    SettingsAdapter adapter = null;
    
    // data
    private ArrayList items = new ArrayList();
    
    /**
     * Set in onCreate; every preference read and write in this class goes through it.
     */
    PreferenceStore settings = null;
    
    /**
     * Captured in onCreate and used as the context for RingtoneManager lookups and ringtone
     * titles.
     */
    Activity activity = null;
    
    // listener
    NotificationActionListener listener = null;
    
    /**
     * Variant without a back button: modeTo false keeps the left title button hidden in
     * onCreateView.
     */
    public static MailSettingsNotificationFragment newInstance(Context context) {
        MailSettingsNotificationFragment fragment = new MailSettingsNotificationFragment();

        Resources resource = context.getResources();
        fragment.themeManager = resource.getString(R.string.account_settings_notifications);
        fragment.newlinePattern = "";
        fragment.modeNone = "";
        fragment.modeTo = false;
        fragment.modeCc = false;
        fragment.showTitle = false;
        fragment.recipientMode = false;
        
        return fragment;
    }

    /**
     * With modeTo true, onCreateView shows the left title button labelled with backTitle.
     */
    public static MailSettingsNotificationFragment newInstance(Context context, String backTitle) {
        MailSettingsNotificationFragment fragment = new MailSettingsNotificationFragment();

        Resources resource = context.getResources();
        fragment.themeManager = resource.getString(R.string.account_settings_notifications);
        fragment.newlinePattern = backTitle;
        fragment.modeNone = "";
        fragment.modeTo = true;
        fragment.modeCc = false;
        fragment.showTitle = true;
        fragment.recipientMode = false;
        
        return fragment;
    }

    /**
     * Pairs the display entries with the values array by index and parses each value as an int.
     * The values array must be at least as long as the entries array and hold only integers, or
     * this throws. For example, the entry at index 2 gets Integer.valueOf of the value at index 2.
     */
    static private ArrayList buildLedColorItems(Resources resources) {
        ArrayList colors = new ArrayList();
      
        CharSequence[] ledColorEntries = resources.getTextArray(R.array.settings_led_color_entries);
        CharSequence[] ledColorValues = resources.getTextArray(R.array.settings_led_color_values);
        
        for(int i = 0; i < ledColorEntries.length; ++i) {
            colors.add(new TextItem(ledColorEntries[i].toString(), Integer.valueOf(ledColorValues[i].toString())));
        }
        
        return colors;
    }
    
    /**
     * Public no-argument constructor, which the framework needs when it recreates the fragment.
     */
    public MailSettingsNotificationFragment() {
        
    }

    @Override
    public final int getFragmentId() {
        return 15;
    }

    public final void setListener(NotificationActionListener listener) {
        this.listener = listener;
    }
    
    /**
     * An empty or null path shows the silent label with an empty summary. Otherwise the title
     * comes from RingtoneManager, falling back to the silent label when the URI resolves to no
     * ringtone, and the path becomes the summary. The path is stored as given in either case. Row
     * 1 and the adapter exist only after onCreateView, so this must not be called earlier.
     */
    public final void setRingtone(String ringtonePath) {
        boolean nonRington = TextUtils.isEmpty(ringtonePath);
        if(nonRington) {
            SettingsTextItem ringtoneItem = (SettingsTextItem)findItemByType(1);
            ringtoneItem.value = getString(R.string.account_settings_ringtone_silent);
            ringtoneItem.summary = "";
        }
        else {
            final Ringtone ringtone = RingtoneManager.getRingtone(activity, Uri.parse(ringtonePath));
            final String ringtoneName = (ringtone != null ? ringtone.getTitle(activity) : getString(R.string.account_settings_ringtone_silent));
            
            SettingsTextItem ringtoneItem = (SettingsTextItem)findItemByType(1);
            ringtoneItem.value = ringtoneName;
            ringtoneItem.summary = ringtonePath;
        }
            
        SharedPreferences.Editor edit = settings.edit();
        settings.setRingtone(edit, ringtonePath);
        PreferenceStore.commit(edit);
        
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Same steps as setRingtone for the sound played on sending, acting on row 8 and the
     * sent-ringtone preference.
     */
    public final void setSentRingtone(String ringtonePath) {
        boolean nonRington = TextUtils.isEmpty(ringtonePath);
        if(nonRington) {
            SettingsTextItem ringtoneItem = (SettingsTextItem)findItemByType(8);
            ringtoneItem.value = getString(R.string.account_settings_ringtone_silent);
            ringtoneItem.summary = "";
        }
        else {
            final Ringtone ringtone = RingtoneManager.getRingtone(activity, Uri.parse(ringtonePath));
            final String ringtoneName = (ringtone != null ? ringtone.getTitle(activity) : getString(R.string.account_settings_ringtone_silent));
            
            SettingsTextItem ringtoneItem = (SettingsTextItem)findItemByType(8);
            ringtoneItem.value = ringtoneName;
            ringtoneItem.summary = ringtonePath;
        }
            
        SharedPreferences.Editor edit = settings.edit();
        settings.setSentRingtone(edit, ringtonePath);
        PreferenceStore.commit(edit);
        
        adapter.notifyDataSetChanged();
    }
    
    ////////////////////////////////////////////////////////////////////////////
    // life cycle
    ////////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // onCreateView and both ringtone setters need these two, so they are captured before any
        // view is built.
        activity = getActivity();
        settings = PreferenceStore.getInstance(activity);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored in a package-private field so it can be used outside this method; it is null
        // before this point.
        this.inflater = inflater;

        View view = inflater.inflate(R.layout.mail_settings_preference_fragment, container, false);
        
        titleText = ViewFinder.find(view, R.id.text_title_name);
        leftTitleButton = ViewFinder.find(view, R.id.btn_title_left);
        rightTitleButton = ViewFinder.find(view, R.id.btn_title_right);
        
        leftTitleButton.setOnClickListener(titleClickListener);
        rightTitleButton.setOnClickListener(titleClickListener);

        titleText.setText(themeManager);
        
        if(modeTo) {
            leftTitleButton.setText(newlinePattern);
            leftTitleButton.setVisibility(View.VISIBLE);
        }
        else {
            leftTitleButton.setVisibility(View.INVISIBLE);
        }
        
        rightTitleButton.setVisibility(View.INVISIBLE);
        
        boolean nonRington = false;
        
        optionList = ViewFinder.find(view, R.id.option_list);
        optionList.setOnItemClickListener(itemClickListener);
        optionList.setOnItemLongClickListener(itemLongClickListener);
        optionList.setDivider(null);
        
        // Cleared first so that recreating the view does not append a second copy of each row.
        items.clear();
        String notiTitle = getString(R.string.account_settings_ringtone);
        boolean notiValue = settings.isRingtoneEnabled();
        // Row 0 is the ringtone toggle; onOptionToggled enables or disables row 1 to match its
        // state.
        items.add(new SettingsLabelItem(0, 1, notiTitle, notiValue));
        
        SettingsTextItem ringtoneItem = null;
        String ringtonePath = settings.getRingtone();
        nonRington = TextUtils.isEmpty(ringtonePath);
        if(nonRington) {
            String empty = getString(R.string.account_settings_ringtone_silent);
            ringtoneItem = new SettingsTextItem(1, 3, empty);
        }
        else {
            final Ringtone ringtone = RingtoneManager.getRingtone(activity, Uri.parse(ringtonePath));
            final String ringtoneName = (ringtone != null ? ringtone.getTitle(activity) : getString(R.string.account_settings_ringtone_silent));
            ringtoneItem = new SettingsTextItem(1, 3, ringtoneName);
        }

        // The summary keeps the raw path, which is null or empty in the silent case. The row
        // starts disabled when the ringtone toggle is off.
        ringtoneItem.summary = ringtonePath;
        if(settings.isRingtoneEnabled() == false) {
            ringtoneItem.enabled = false;
        }
        items.add(ringtoneItem);

        String sentNotiTitle = getString(R.string.setting_notify_rington_sent_message);
        boolean sentNotiValue = settings.isSentRingtoneEnabled();
        // Rows 7 and 8 repeat the pairing of rows 0 and 1 for the sent-message sound, and rows 5
        // and 6 below do the same for the silent period.
        items.add(new SettingsLabelItem(7, 1, sentNotiTitle, sentNotiValue));
        
        SettingsTextItem sentRingtoneItem = null;
        String sentRingtonePath = settings.getSentRingtone();
        nonRington = TextUtils.isEmpty(sentRingtonePath);
        if(nonRington) {
            String empty = getString(R.string.account_settings_ringtone_silent);
            sentRingtoneItem = new SettingsTextItem(8, 3, empty);
        }
        else {
            final Ringtone ringtone = RingtoneManager.getRingtone(activity, Uri.parse(sentRingtonePath));
            final String ringtoneName = (ringtone != null ? ringtone.getTitle(activity) : getString(R.string.account_settings_ringtone_silent)); 
            sentRingtoneItem = new SettingsTextItem(8, 3, ringtoneName);
        }

        sentRingtoneItem.summary = sentRingtonePath;
        if(settings.isSentRingtoneEnabled() == false) {
            sentRingtoneItem.enabled = false;
        }
        items.add(sentRingtoneItem);
        
        String sentSilentTitle = getString(R.string.setting_slient_noti_time);
        boolean sentSilentValue = settings.isSilentTimeEnabled();
        items.add(new SettingsLabelItem(5, 1, sentSilentTitle, sentSilentValue));

        SettingsTextItem sentSlientItem = null;
        String slientT = settings.getSilentTime();
        // The stored silent time must split into exactly six parts: start half, hour and minute,
        // then end half, hour and minute. Anything else, including null, shows the empty-time
        // text. For example, parts 0, 9, 5, 1, 6, 30 become "AM 09:05 ~ PM 06:30".
        String[] slientArray = PreferenceStore.splitSilentTime(slientT);
        if(slientArray != null && slientArray.length == 6) {
            final String timeFormat = formatSilentTimeStrings(slientArray[0], slientArray[1], slientArray[2], slientArray[3], slientArray[4], slientArray[5]);
            sentSlientItem = new SettingsTextItem(6, 3, timeFormat);
        }
        else {
            final String emptyTimeFormat = getString(R.string.setting_slient_noti_time_empty);
            sentSlientItem = new SettingsTextItem(6, 3, emptyTimeFormat);

        }
        
        if(settings.isSilentTimeEnabled() == false) {
            sentSlientItem.enabled = false;
        }
        items.add(sentSlientItem);

        String ledColorLabel = getString(R.string.setting_notify_led_color_label);
        ArrayList ledColorItems = buildLedColorItems(getResources());
        int ledColorValue = settings.getLedColor();
        // The spinner lists the LED entries and preselects the stored color value; its label is
        // then blanked.
        SettingsSpinnerItem ledColorSettings = new SettingsSpinnerItem(4, 1, ledColorLabel, ledColorItems, ledColorValue);
        ledColorSettings.label = "";
        items.add(ledColorSettings);
      
        String vibrateTitle = getString(R.string.account_settings_vibrate_when_summary);
        boolean vibrateValue = settings.isVibrateEnabled();
        // Vibrate and private mode have no dependent row, so toggling them only writes the
        // preference.
        items.add(new SettingsLabelItem(2, 2, vibrateTitle, vibrateValue));
        
        String notiPrivate = getString(R.string.setting_notify_mode_private);
        boolean privateValue = settings.isPrivateMode();
        items.add(new SettingsLabelItem(3, 3, notiPrivate, privateValue));
        
        // list view
        View top = inflater.inflate(R.layout.cell_empty_list_item, null);
        View bottom = inflater.inflate(R.layout.cell_empty_list_item, null);
        
        // Empty cells pad the list above and below the rows. They are added before setAdapter,
        // which older ListView versions require.
        optionList.addHeaderView(top);
        optionList.addFooterView(bottom);
        
        adapter = new SettingsAdapter(this, inflater, items);
        optionList.setAdapter(adapter);
        
        View titleBar = ViewFinder.find(view, R.id.layout_title_bar);
        titleBar.setBackgroundResource(themeHelper.resolveResource(R.drawable.title_bar_background));
        
        final Context context = view.getContext();
        final Resources resources = view.getResources();
        
        titleText.setTextColor(resources.getColorStateList(themeHelper.resolveResource(R.color.title_bar_title_color)));
        leftTitleButton.setTextAppearance(context, themeHelper.resolveResource(R.style.TitleBarButton));
        rightTitleButton.setTextAppearance(context, themeHelper.resolveResource(R.style.TitleBarButton));
        
        themeHelper.styleLeftButton(leftTitleButton);
        themeHelper.styleRightButton(rightTitleButton);
        
        leftTitleButton.setBackgroundResource(themeHelper.resolveResource(R.drawable.btn_title_back_selector));
        rightTitleButton.setBackgroundResource(themeHelper.resolveResource(R.drawable.btn_title_normal_selector));
        
        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Drops the callback and detaches the adapter, which was built with this fragment and
        // items, so the list no longer refers to them.
        this.listener = null;
        
        if(optionList != null) {
            optionList.setAdapter(null);
        }
    }
    
    @Override
    public void onActivityResult(int nRequesetCode, int nResultCode, Intent data) {
        // Any other result code, including a cancel, leaves the settings unchanged. Codes 12 and
        // 14 update the incoming ringtone, and 13 and 15 the sent one.
        if(nResultCode == Activity.RESULT_OK) {
            switch (nRequesetCode) {
                // ringtone chosen from the app's own list
                case 12: {
                    String ringtonePath = data.getStringExtra("com.zendato.eggmail.RINGTONE_PATH");
                    setRingtone(ringtonePath);
                } break;
                case 13: {
                    String ringtonePath = data.getStringExtra("com.zendato.eggmail.RINGTONE_PATH");
                    setSentRingtone(ringtonePath);
                } break;
                // ringtone chosen from the system picker
                case 14: {
                    Uri uri = data.getParcelableExtra (RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    // A null picked URI, which the system picker returns for silent, becomes a
                    // null path, and setRingtone treats that as silent.
                    String ringtonePath = (uri != null ? uri.toString() : null);
                    setRingtone(ringtonePath);
                } break;
                case 15: {
                    Uri uri = data.getParcelableExtra (RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    String ringtonePath = (uri != null ? uri.toString() : null);
                    setSentRingtone(ringtonePath);
                } break;
            }
        }
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected final void onOptionToggled(int nId, ToggleButton toggle) {
        // The toggle's id is also the row id. Its checked state is copied into the row and then
        // written to the matching preference. For ids 0, 7 and 5 the dependent row (1, 8 or 6) is
        // enabled to match, so switching the ringtone off greys out its picker. Any other id
        // changes only the row's checked flag before the adapter refresh.
        SharedPreferences.Editor edit = settings.edit();
        
        SettingsLabelItem label = (SettingsLabelItem)findItemByType(nId);
        label.checked = toggle.isChecked();
        
        switch (nId) {
            case 0: {
                SettingsItem item = findItemByType(1);
                item.enabled = label.checked;
                settings.setRingtoneEnabled(edit, label.checked);
                PreferenceStore.commit(edit);
            } break;
            
            case 7: {
                SettingsItem item = findItemByType(8);
                item.enabled = label.checked;
                settings.setSentRingtoneEnabled(edit, label.checked);
                PreferenceStore.commit(edit);
            } break;
            
            case 5: {
                SettingsItem item = findItemByType(6);
                item.enabled = label.checked;
                settings.setSilentTimeEnabled(edit, label.checked);
                PreferenceStore.commit(edit);
            } break;
            
            case 2: {
                settings.setVibrateEnabled(edit, label.checked);
                PreferenceStore.commit(edit);
            } break;
            
            case 3: {
                settings.setPrivateMode(edit, label.checked);  
                PreferenceStore.commit(edit);
            } break;
        }

        adapter.notifyDataSetChanged();
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////////////
    String formatSilentTime(int fromhalf, int fromHour, int fromMinute, int twohalf, int toHour, int toMinute) {
        // Formats a start and end time, for example "AM 09:05 ~ PM 06:30" for halves 0 and 1. Any
        // non-zero half means PM. Values are zero-padded to two digits without range checks, so
        // hour 13 prints as 13. On a formatting error it returns the empty-time text.
        String retTimeFormat = "";

        try {
            String fromHalf = (fromhalf == 0 ? "AM" : "PM");
            String twoHalf = (twohalf == 0 ? "AM" : "PM");
            
            retTimeFormat = String.format("%s %02d:%02d ~ %s %02d:%02d", fromHalf, fromHour, fromMinute, twoHalf, toHour, toMinute);
        } 
        catch (Exception e) {
            if(DebugLog.enabled) {
                DebugLog.log("MailSettingsNotificationFragment", "getSlientTextTimeFormat - Exceptoin=[" + e.getMessage() + "]", e);
            }
            
            retTimeFormat = getString(R.string.setting_slient_noti_time_empty);
        }
        
        return retTimeFormat;
    }
    
    private String formatSilentTimeStrings(String fromHalf, String fromHour, String fromMinute, String twoHalf, String toHour, String toMinute) {
        String retTimeFormat = "";

        // Parses each part as an integer first. A non-numeric or null part throws inside the try,
        // so the row shows the empty-time text rather than a partial time.
        try {
            int half = Integer.valueOf(fromHalf).intValue();
            String fromHalf_ = (half == 0 ? "AM" : "PM");
            
            half = Integer.valueOf(twoHalf).intValue();
            String twoHalf_ = (half == 0 ? "AM" : "PM");
            
            retTimeFormat = String.format("%s %02d:%02d ~ %s %02d:%02d", fromHalf_, Integer.valueOf(fromHour), Integer.valueOf(fromMinute), twoHalf_, Integer.valueOf(toHour), Integer.valueOf(toMinute));
        } 
        catch (Exception e) {
            if(DebugLog.enabled) {
                DebugLog.log("MailSettingsNotificationFragment", "getSlientTextTimeFormat - Exceptoin=[" + e.getMessage() + "]", e);
            }
            
            retTimeFormat = getString(R.string.setting_slient_noti_time_empty);
        }
        
        return retTimeFormat;
    }
    
    final void bindItem(SettingsOptionListItem item, SettingsItem sitem) {
        // Row views are bound by the shared helper in MailSettingsGeneralFragment, with this
        // fragment passed along.
        MailSettingsGeneralFragment.bindListItem(this, item, sitem);
    }

    /**
     * Matches rows on their id field, not their class, and returns the first match or null. The
     * casts at call sites rely on each id belonging to a single row type.
     */
    private SettingsItem findItemByType(int nType) {
        Iterator i = items.iterator();
        while(i.hasNext()) {
            SettingsItem settingItem = (SettingsItem) i.next();
            if(settingItem.id == nType) {
                return settingItem;
            }
        }
        
        return null;
    }
    
    private View.OnClickListener titleClickListener = new NotificationTitleClickListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new NotificationItemClickListener(this);
    private AdapterView.OnItemLongClickListener itemLongClickListener = new NotificationItemLongClickListener(this);
    
    private ListItemViewFactory adapterListener = new NotificationItemViewProvider(this);  

    /**
     * Null until onCreateView stores the inflater passed to it.
     */
    LayoutInflater inflater = null;
}
