/*
 * Notice screen offering guide, release-note, paid-version and introduction buttons, all wired to
 * one NoticeClickListener. The caller extra selects between two looks: a back button with a slide
 * exit when opened from a caller, or otherwise a close button, a description text and a zoom-out
 * exit. onCreate shows the installed version name on the release-note button, stores the installed
 * version code in AppSettings when it changed, and cancels the notice notification. Rotation swaps
 * the title bar background unless the display mode was landscape at creation.
 */
package com.zendato.email.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.common.AppSettings;
import com.zendato.email.common.Logger;
import com.zendato.email.common.ThemeManager;
import com.zendato.email.util.DisplayUtils;
import com.zendato.email.service.MailService;

public class MailNoticeInoMail extends Activity {
    
    // Const

    private static final String CALLER_PERPERENCE = "com.zendato.email.CALLER_PERPERENCE";
    
    private ThemeManager themeHelper = ThemeManager.getInstance();
    
    // My Values
    private boolean isFixedLayout = false;
    
    // Menu Values
    private View titleBar = null;
    private TextView backButton = null;
    private TextView closeButton = null;
    
    private TextView guideButton = null;
    private TextView releaseNoteButton = null;
    private TextView paidButton = null;
    private TextView introduceButton = null;
    
    // Flags
    private boolean fromCaller = false;
    
    // Listener
    private View.OnClickListener clickListener = new NoticeClickListener(this);

    // Functions
    final void finishWithTransition() {
        // finish comes first and overridePendingTransition right after it, which is when Android
        // applies the exit animation.
        finish();
        
        // The exit animation follows fromCaller: a slide back for a caller, a zoom out for a
        // standalone open.
        if (fromCaller) {
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        } else {
            overridePendingTransition(R.anim.hold, R.anim.zoom_out);
        }
    }
    
    /** {@inheritDoc} */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        // When isFixedLayout is set, the title bar keeps the background from onCreate;
        // orientations other than portrait and landscape also leave it unchanged.
        if (!isFixedLayout) {
            switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                titleBar.setBackgroundResource(themeHelper.getThemedResource(R.drawable.title_bar_background));
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                titleBar.setBackgroundResource(themeHelper.getThemedResource(R.drawable.title_bar_background_land));
                break;
            }
        }
    }
    
    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mail_notice_inomail);
        
        // Defaults to false, so an intent without the extra gets the close-button layout with the
        // description text.
        fromCaller = getIntent().getBooleanExtra(CALLER_PERPERENCE, false);
        
        // Taken once here from DisplayUtils and not recomputed on rotation.
        isFixedLayout = DisplayUtils.getInstance(this).getOrientationMode() == Configuration.ORIENTATION_LANDSCAPE;
        
        // Menu Values
        titleBar = (LinearLayout) findViewById(R.id.layout_title_bar);
        // Starts from the portrait background; onConfigurationChanged swaps it on later rotations.
        titleBar.setBackgroundResource(themeHelper.getThemedResource(R.drawable.title_bar_background));
        
        // Buttons
        if (fromCaller) {
            // Title Buttons
            backButton = (TextView) findViewById(R.id.btn_title_back);
            backButton.setBackgroundResource(themeHelper.getThemedResource(R.xml.btn_title_back));
            backButton.setOnClickListener(clickListener);
            backButton.setVisibility(View.VISIBLE);
        } else {
            // Title Buttons
            closeButton = (TextView) findViewById(R.id.btn_title_close);
            closeButton.setBackgroundResource(themeHelper.getThemedResource(R.xml.btn_normal_small));
            closeButton.setOnClickListener(clickListener);
            closeButton.setVisibility(View.VISIBLE);
            
            // Description Text
            findViewById(R.id.text_notice_description).setVisibility(View.VISIBLE);
        }
        
        // Body Buttons
        guideButton = (TextView) findViewById(R.id.btn_inomail_guide);
        releaseNoteButton = (TextView) findViewById(R.id.btn_release_note);
        paidButton = (TextView) findViewById(R.id.btn_paid_version);
        introduceButton = (TextView) findViewById(R.id.btn_inomail_introduce);
        
        // Set Click Listener
        guideButton.setOnClickListener(clickListener);
        releaseNoteButton.setOnClickListener(clickListener);
        paidButton.setOnClickListener(clickListener);
        introduceButton.setOnClickListener(clickListener);
        
        // Stays 0 if package info can't be read, in which case the release-note button keeps its
        // layout text.
        int currentVersion = 0;
        try {
            PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            releaseNoteButton.setText(getString(R.string.guide_btn_release_note_fmt, packInfo.versionName));
            
            currentVersion = packInfo.versionCode;
        } catch (Exception e) {
            Logger.error("MailNoticeInoMail", "onCrate - Excepiton", e);
        }

        AppSettings instance = AppSettings.getInstance(this);
        // Writes only on change: with 12 stored and 13 installed, 13 is committed, while equal
        // codes skip the write. After a failed package lookup, 0 is stored whenever the stored
        // code differs.
        if (currentVersion != instance.getLastVersionCode()) {
            SharedPreferences.Editor editor = instance.edit();
            instance.putLastVersionCode(editor, currentVersion);
            AppSettings.commit(editor);
        }
        
        // Clear the notice notification
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(MailService.NOTICE_NOTIFICATION_ID);
    }

    /** {@inheritDoc} */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /** {@inheritDoc} */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume;

        // Only a Back press is taken over: it finishes with the chosen transition and returns
        // false. Every other key or action goes to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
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
}
