/*
 * Notification ringtone picker shown as a list with OK and Cancel buttons, started for a result
 * with the current ringtone string. onCreate builds the rows from a silent entry followed by every
 * ringtone the RingtoneManager cursor returns. It marks the row whose built URI equals the passed
 * string and hands the list to the adapter from ListActivityAdapter, which calls getItemView for
 * each row. Row taps and the two buttons go to separate listener objects built with this activity,
 * and selectedRingtone holds the current choice. Back and destroy stop any previewing ringtone,
 * and an optional notice dialog with a "not show again" box may appear at start.
 */
package com.zendato.email.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.common.AppSettings;
import com.zendato.email.common.Logger;
import com.zendato.email.common.ThemeManager;
import com.zendato.email.util.DisplayUtils;
import com.zendato.email.view.ThemedDialog;
import com.zendato.email.view.DialogFactory;
import com.zendato.email.framework.ListActivityAdapter;

import java.util.ArrayList;
import java.util.List;

public class MailNotifyRingTone extends ListActivityAdapter {
    
    private ThemeManager themeHelper = ThemeManager.getInstance();
    
    /**
     * True when DisplayUtils reports landscape mode at creation; the bars then keep portrait
     * backgrounds, and rotations do not change them.
     */
    private boolean isFixedLayout = false;
    
    /**
     * Set in onCreate before the adapter is attached, since getItemView inflates new rows with it.
     */
    private LayoutInflater inflater = null;
    
    private View titleBar = null;

    // Menu Values
    private View bottomBar = null;
    
    private TextView titleText = null;
    
    /**
     * Package-private, like the ringtone manager, cursor and selection fields, so other code in
     * this package can reach them; showCheckIcon walks this list's children.
     */
    ListView ringtoneList = null;
    
    private TextView okButton = null;
    
    private TextView cancelButton = null;
    
    // Ringtone Values
    RingtoneManager ringtoneManager = null;

    /**
     * Cursor from ringtoneManager, read once in onCreate to build the rows.
     */
    Cursor ringtoneCursor = null;

    /** Ringtones */
    private List ringtones = new ArrayList();
    
    /** Select ringtones */
    RingtoneEntry selectedRingtone = null;
    
    // Listeners
    private AdapterView.OnItemClickListener	itemClickListener = new RingtoneRowClickListener(this);
    
    private View.OnClickListener buttonClickListener = new RingtoneButtonClickListener(this);
    
    // Functions
    public static void startForResult(Activity activity, String currentRingTone, int requestCode) {
        // The caller always asks for TYPE_NOTIFICATION; onCreate falls back to the same type if
        // the extra is missing.
        Intent intent = new Intent(activity, MailNotifyRingTone.class);
        intent.putExtra("com.zendato.email.ringtone", currentRingTone);
        intent.putExtra("com.zendato.email.ringtone.type", RingtoneManager.TYPE_NOTIFICATION);
        activity.startActivityForResult(intent, requestCode);
    }
    
    /** Hides the check icon on every row and shows it on the selected one. */
    static void showCheckIcon(MailNotifyRingTone activity, View selectedView) {
        // getChildCount covers only the row views currently attached, so off-screen rows are not
        // touched here; getItemView sets their icon from selectedRingtone when they are bound
        // again.
        int childCount = activity.ringtoneList.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = activity.ringtoneList.getChildAt(i);
            // Only LinearLayout children are treated as rows and searched for a check icon.
            if (child instanceof LinearLayout) {
                ((ImageView) child.findViewById(R.id.cell_check_icon)).setVisibility(View.INVISIBLE);
            }
        }
        Logger.trace();
        if (selectedView instanceof LinearLayout) {
            ((ImageView) selectedView.findViewById(R.id.cell_check_icon)).setVisibility(View.VISIBLE);
        }
    }
    
    final void finishWithTransition() {
        finish();
        // The slide-back exit is applied right after finish so that Android uses it for this
        // close.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
    
    @Override
    protected final int getLayoutId() {
        return R.layout.mail_notify_ringtone;
    }
    
    /** {@inheritDoc} */
    @Override
    protected final View getItemView(ListAdapter adapter, int position, View view) {
        // A recycled view is reused as it is; only a null view is inflated from the choice-row
        // layout.
        if (view == null) {
            view = inflater.inflate(R.layout.cell_dialog_choice_list_item, null);
        }
        
        ImageView checkIcon = (ImageView)view.findViewById(R.id.cell_check_icon);
        TextView nameText = (TextView)view.findViewById(R.id.cell_item_name);
        
        RingtoneEntry ringtoneItem = null;
        if ((ringtoneItem = (RingtoneEntry)adapter.getItem(position)) != null) {
            
            // Rows match the selection by id, so the silent row (id -1) is checked when it is
            // selected. With no selection, every icon is hidden.
            if ((selectedRingtone != null) && ringtoneItem.id == selectedRingtone.id) {
                // The themed check drawable is set only for non-default themes; the default theme
                // keeps the layout's own icon.
                if (!themeHelper.isDefaultTheme()) {
                    checkIcon.setBackgroundDrawable(getResources().getDrawable(themeHelper.getThemedResource(R.drawable.btn_check_ind)));
                }
                
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                checkIcon.setVisibility(View.INVISIBLE);
            }
            
            nameText.setText(ringtoneItem.title);
        }
        
        return view;
    }

    /** {@inheritDoc} */
    @Override
    public void onBackPressed() {
        // Stops any ringtone started for preview before leaving the screen.
        ringtoneManager.stopPreviousRingtone();
        // Posting to the decor view runs ClearSelectionRunnable on the main thread after this back
        // handling returns.
        getWindow().getDecorView().post(new ClearSelectionRunnable(this));
        
        super.onBackPressed();
    }

    /** {@inheritDoc} */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Both bars switch together; with a fixed layout they keep the portrait backgrounds set in
        // onCreate.
        if (!isFixedLayout) {
            switch(newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                Logger.trace();
                titleBar.setBackgroundResource(themeHelper.getThemedResource(R.drawable.title_bar_background));
                bottomBar.setBackgroundResource(themeHelper.getThemedResource(R.drawable.bottom_bar_background));
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                Logger.trace();
                titleBar.setBackgroundResource(themeHelper.getThemedResource(R.drawable.title_bar_background_land));
                bottomBar.setBackgroundResource(themeHelper.getThemedResource(R.drawable.bottom_bar_background_land));
                break;
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        // Current ringtone as a URI string; null or empty selects the silent row below.
        String id = intent.getStringExtra("com.zendato.email.ringtone");
        int type = intent.getIntExtra("com.zendato.email.ringtone.type", RingtoneManager.TYPE_NOTIFICATION);
        
        isFixedLayout = DisplayUtils.getInstance(this).getOrientationMode() == Configuration.ORIENTATION_LANDSCAPE;
        
        inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        
        titleBar = findViewById(R.id.layout_title_bar);
        bottomBar = findViewById(R.id.layout_bottom_bar);
        titleText = (TextView)findViewById(R.id.text_title_name);
        titleText.setText(R.string.account_settings_ringtone);
        
        ringtoneList = getListView();
        okButton = (TextView)findViewById(R.id.btn_okay);
        cancelButton = (TextView)findViewById(R.id.btn_cancel);
        
        ringtoneList.setOnItemClickListener(itemClickListener);
        
        okButton.setOnClickListener(buttonClickListener);
        cancelButton.setOnClickListener(buttonClickListener);
        
        // A copy is changed so that forcing portrait for a fixed layout does not alter the
        // resources' own configuration.
        Configuration config = new Configuration(getResources().getConfiguration());
        if (isFixedLayout) {
            config.orientation = Configuration.ORIENTATION_PORTRAIT;
        }
        
        boolean noneRingtone = false;
        int orientation = config.orientation;
        switch(orientation) {
        case Configuration.ORIENTATION_PORTRAIT:
            titleBar.setBackgroundResource(themeHelper.getThemedResource(R.drawable.title_bar_background));
            bottomBar.setBackgroundResource(themeHelper.getThemedResource(R.drawable.bottom_bar_background));
            break;
        case Configuration.ORIENTATION_LANDSCAPE:
            titleBar.setBackgroundResource(themeHelper.getThemedResource(R.drawable.title_bar_background_land));
            bottomBar.setBackgroundResource(themeHelper.getThemedResource(R.drawable.bottom_bar_background_land));
            break;
        }
        
        // The silent entry is always row 0, with id -1 and a null uri.
        RingtoneEntry silentItem = new RingtoneEntry();
        silentItem.id = -1;
        silentItem.title = getResources().getString(R.string.account_settings_ringtone_silent);
        silentItem.uri = null;

        if (id == null || id.length() == 0) {
            noneRingtone = true;
        }
        
        if (noneRingtone) {
            Logger.trace();
            selectedRingtone = silentItem;
        }
        // Added before the cursor is read, so the list always has at least this row even if
        // loading fails.
        ringtones.add(silentItem);
        
        try {
            // Do load all ring tones
            ringtoneManager = new RingtoneManager(this);
            ringtoneManager.setType(type);
            ringtoneCursor = ringtoneManager.getCursor();
            
            // A null or empty cursor leaves only the silent row.
            if (ringtoneCursor != null && ringtoneCursor.moveToFirst()) {
                new StringBuilder("onCreate - Load RingTone, RingTone Count=[").append(ringtoneCursor.getCount()).append("]");
                Logger.trace();
                do {
                    RingtoneEntry ringtoneItem = new RingtoneEntry();
                    
                    ringtoneItem.id = ringtoneCursor.getInt(RingtoneManager.ID_COLUMN_INDEX);
                    ringtoneItem.title = ringtoneCursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                    ringtoneItem.uri = ringtoneCursor.getString(RingtoneManager.URI_COLUMN_INDEX);
                    // Row URIs are the column URI plus "/" and the id: a base of base with id 7
                    // gives base/7, matched as a whole string against the passed id.
                    ringtoneItem.uri += "/" + ringtoneItem.id;

                    new StringBuilder("RingTone Uri=[").append(ringtoneItem.uri).append("]");
                    Logger.trace();
                    
                    // Skipped when the silent row was chosen. With no match, selectedRingtone
                    // stays null and no row is checked; the loop never stops early, so a later
                    // equal URI would win.
                    if (id != null && !noneRingtone) {
                        if (id.equals(ringtoneItem.uri)) {
                            selectedRingtone = ringtoneItem;
                        }
                    }

                    ringtones.add(ringtoneItem);
                } while(ringtoneCursor.moveToNext() == true);
            }
        } catch(Exception e) {
            // Any failure ends loading, and rows added before it stay in the list.
            Logger.warn("MailNotifyRingTone", "onCeate - Exception=[" + e.getMessage() + "]");
        }
        
        // Set Adapter.
        ListAdapter adapter = createAdapter(this, ringtones);
        // getItemView supplies the row views once this adapter is set.
        ringtoneList.setAdapter(adapter);
        
        try {
            AppSettings instance = AppSettings.getInstance(this);
            // The dialog appears only while this setting is enabled. Its checkbox starts checked
            // and is handed to NotShowAgainListener.
            if (instance.isRingtoneNoticeEnabled()) {
                // Show Dialog
                View checkboxView = inflater.inflate(R.layout.cell_dialog_checkbox_item, null);
                TextView messageLabel = (TextView)checkboxView.findViewById(R.id.cell_message_label);
                CheckBox checkbox = (CheckBox)checkboxView.findViewById(R.id.cell_message_checkbox);
                
                ThemedDialog dialog = DialogFactory.createMessageDialog(this,
                        R.string.setting_rigntone_notwork_notify_message,
                        4278190080L, 
                        new NotShowAgainListener(this, checkbox));
                
                messageLabel.setText(R.string.setting_not_show_again);
                checkbox.setChecked(true);
                
                // Insert Check box
                LinearLayout controlLayout = (LinearLayout)dialog.findViewById(R.id.layout_controls);
                // The checkbox row is added to the dialog's controls layout before show, so it
                // appears inside the dialog.
                controlLayout.addView(checkboxView);
                dialog.show();
            }
        } catch (Exception e) {
            // An error here is only logged; the list was already attached above.
            Logger.error("MailNotifyRingTone", "onCreate - Exception=[" + e.getMessage() + "]", e);
        }
    }
    
    /** {@inheritDoc} */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        Logger.trace();
        
        // Stops a previewing ringtone and empties the row list when the activity is destroyed.
        ringtoneManager.stopPreviousRingtone();
        ringtones.clear();
    }

    /** {@inheritDoc} */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume;

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only a Back press is taken over: it finishes with the slide transition and returns
            // false. Other keys and actions go to the default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                new StringBuilder("onKeyDown - keyCode=[").append(keyCode).append("]");
                Logger.trace();
                finishWithTransition();
                consume = false;
            } else {
                consume = super.onKeyDown(keyCode, event);
            }
        } else {
            consume = super.onKeyDown(keyCode, event);
        }
        
        return consume;
    }

    /** {@inheritDoc} */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /** {@inheritDoc} */
    @Override
    protected void onStop() {
        super.onStop();
    }
}
