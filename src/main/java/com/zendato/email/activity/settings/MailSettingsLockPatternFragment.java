/*
 * Shows a full-screen lock pattern pad in one of three modes, set by the integer passed to
 * newInstance and read back from the fragment arguments in onCreate. onCreateView attaches a
 * different pattern listener and button listener for each mode. Mode 0 hides the bars and menu for
 * plain unlocking, mode 2 offers retry and unlock, and any other value offers retry and continue
 * for drawing a new pattern. The listener objects are given this fragment, and its package-private
 * views, settings and callback are open to them. A background image URI is kept in
 * PreferenceStore: onActivityResult saves a picked image there and onCreateView loads it back.
 */
package com.zendato.email.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.activity.MailFragment;
import com.zendato.email.activity.layout.ViewFinder;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.common.PreferenceStore;
import com.zendato.email.view.ItemsListener;
import com.zendato.email.view.LockPatternView;

/**
 * Depends on newInstance filling the MailFragment fields themeManager, newlinePattern and modeNone
 * before the view is created, because onCreateView reads them to build the title bar.
 */
public class MailSettingsLockPatternFragment extends MailFragment {
    
    // extras
    private static final String EXTRA_LOCK = "MailSettingsLockPatternFragment.EXTRA_LOCK";
            
    // layout
    private View titleBar = null;
    private TextView  titleText = null;
    private TextView  leftTitleButton = null;
    private TextView  rightTitleButton = null;
    
    private View bottomBar = null;
    /**
     * Package-private, like the other non-private fields below, so classes in this package can
     * reach them. In both pattern-drawing modes these two buttons start disabled.
     */
    TextView  bottomLeftButton = null;
    TextView  bottomRightButton = null;
    
    private ImageButton menuButton = null;
    
    LockPatternView lockPatternView = null;
    private ImageView patternBackground = null;
    
    TextView statusText = null;
    
    // 0: unlock screen, 2: confirm the saved pattern, otherwise: draw a new pattern
    private int lockMode = 1;
    
    int unusedFlag = 0;
    
    /**
     * Assigned in onCreateView, not onCreate, so it is null until the view exists.
     * onActivityResult writes the chosen background through it.
     */
    PreferenceStore settings = null;
    
    // data
    String pendingValue = null;
    
    /**
     * No method of this class calls it. It is package-private, so the listener objects that
     * receive this fragment can reach it.
     */
    LockPatternCallback listener = null;
    
    public final void setListener(LockPatternCallback listener) {
        this.listener = listener;
    }

    /**
     * Puts the lock-screen title string in themeManager and leaves both title-button labels empty.
     * The mode goes into the arguments bundle, so a fragment the framework recreates keeps it.
     * With an empty newlinePattern, onCreateView hides the left title button.
     */
    public static MailSettingsLockPatternFragment newInstance(Context context, int mode) {
        MailSettingsLockPatternFragment fragment = new MailSettingsLockPatternFragment();

        Resources resource = context.getResources();
        fragment.themeManager = resource.getString(R.string.setting_select_screen_lock_title);
        fragment.newlinePattern = "";
        fragment.modeNone = "";
        fragment.modeTo = true;
        fragment.modeCc = false;
        fragment.showTitle = true;
        fragment.recipientMode = true;
        
        Bundle arguments = new Bundle();
        arguments.putInt(EXTRA_LOCK, mode);
        fragment.setArguments(arguments);
        
        return fragment;
    }
    
    /**
     * Same as the two-argument form, except a non-empty backTitle makes the left title button
     * visible. For example, backTitle "Settings" gives a visible left button labelled Settings.
     */
    public static MailSettingsLockPatternFragment newInstance(Context context, String backTitle, int mode) {
        MailSettingsLockPatternFragment fragment = newInstance(context, mode);
        fragment.newlinePattern = backTitle;
        return fragment;
    }
    
    ////////////////////////////////////////////////////////////////////////////
    // life cycle
    ////////////////////////////////////////////////////////////////////////////
    @Override
    public final int getFragmentId() {
        return 24;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle arguments = getArguments();
        // Must run before onCreateView, which branches on lockMode.
        lockMode = arguments.getInt(EXTRA_LOCK);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mail_settings_lock_pattern_fragment, container, false);
        
        titleBar = ViewFinder.find(view, R.id.layout_title_bar);
        bottomBar = ViewFinder.find(view, R.id.layout_bottom_bar);
        
        titleText = ViewFinder.find(view, R.id.text_title_name);
        leftTitleButton = ViewFinder.find(view, R.id.btn_title_left);
        rightTitleButton = ViewFinder.find(view, R.id.btn_title_right);
        
        leftTitleButton.setOnClickListener(leftRightClickListener);
        rightTitleButton.setOnClickListener(leftRightClickListener);
        
        // Title Bar
        titleText.setText(themeManager);
        
        // The left button's visibility follows newlinePattern, and modeTo records whether it is
        // shown. A non-empty right label also sets modeTo, so modeTo ends true if either label is
        // present and false only when both are empty.
        if(TextUtils.isEmpty(newlinePattern) == false) {
            leftTitleButton.setVisibility(View.VISIBLE);
            leftTitleButton.setText(newlinePattern);
            modeTo = true;
        }
        else {
            leftTitleButton.setVisibility(View.INVISIBLE);
            modeTo = false;
        }
        
        leftTitleButton.setEnabled(true);
        
        if(TextUtils.isEmpty(modeNone) == false) {
            rightTitleButton.setVisibility(View.VISIBLE);
            rightTitleButton.setText(modeNone);
            modeTo = true;
        }
        else {
            rightTitleButton.setVisibility(View.INVISIBLE);
            rightTitleButton.setText(modeNone);
        }       
        
        rightTitleButton.setEnabled(true);
        
        // Code that runs before the view is created must not use settings, since it is only
        // fetched here.
        settings = PreferenceStore.getInstance(getActivity());
        
        statusText = ViewFinder.find(view, R.id.text_status);

        lockPatternView = ViewFinder.find(view, R.id.lock_pattern);
        bottomLeftButton = ViewFinder.find(view, R.id.btn_bottom_left);
        bottomRightButton = ViewFinder.find(view, R.id.btn_bottom_right);
        patternBackground = ViewFinder.find(view, R.id.pattern_background);
        
        menuButton = ViewFinder.find(view, R.id.btn_menu_button);
        menuButton.setOnClickListener(leftRightClickListener);
        
        // Clears any pattern still on the view before the listener for the current mode is
        // attached.
        lockPatternView.reset();

        // setup lock pattern view
        if(isLockEnabled() == false) {
            leftTitleButton.setVisibility(View.INVISIBLE);
            rightTitleButton.setVisibility(View.INVISIBLE);
            titleBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            
            lockPatternView.setPatternListener(unlockPatternListener);
            statusText.setText("");
            statusText.setVisibility(View.VISIBLE);
            
            menuButton.setVisibility(View.GONE);
        } 
        else if(lockMode == 2) {
            // Both buttons start disabled. They share retryClickListener, so that one object
            // receives clicks from both.
            bottomLeftButton.setEnabled(false);
            bottomRightButton.setEnabled(false);
        
            bottomLeftButton.setText(R.string.setting_select_screen_lock_action_retry);
            bottomRightButton.setText(R.string.setting_select_screen_lock_action_unlock);
            
            bottomLeftButton.setOnClickListener(retryClickListener);
            bottomRightButton.setOnClickListener(retryClickListener);
            
            lockPatternView.setPatternListener(retryPatternListener);
            statusText.setText(R.string.setting_select_screen_lock_unlock_confirm);
            statusText.setVisibility(View.VISIBLE);
            
            menuButton.setVisibility(View.VISIBLE);
        }
        else {
            // Any mode other than 0 and 2 sets up drawing a new pattern. The buttons start
            // disabled and share continueClickListener, and setupPatternListener receives the
            // drawn pattern.
            bottomLeftButton.setEnabled(false);
            bottomRightButton.setEnabled(false);
        
            bottomLeftButton.setText(R.string.setting_select_screen_lock_action_retry);
            bottomRightButton.setText(R.string.setting_select_screen_lock_action_continue);
            
            bottomLeftButton.setOnClickListener(continueClickListener);
            bottomRightButton.setOnClickListener(continueClickListener);
            
            lockPatternView.setPatternListener(setupPatternListener);
            statusText.setText(R.string.setting_select_screen_lock_signup_draw);
            statusText.setVisibility(View.VISIBLE);
            
            menuButton.setVisibility(View.VISIBLE);
        }

        // An empty stored path keeps the layout's own background. Otherwise the URI string saved
        // by onActivityResult is parsed and shown.
        String backgroundPath = settings.getLockPatternBackground();
        if(TextUtils.isEmpty(backgroundPath) == false) {
            Uri uriPath = Uri.parse(backgroundPath);
            patternBackground.setImageURI(uriPath);
        }
        
        // The remaining lines style the bars and title texts and buttons; every resource id is
        // passed through themeHelper.resolveResource before use.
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
        
        bottomBar.setBackgroundResource(themeHelper.resolveResource(R.drawable.bottom_bar_background));

        return view;
    }
    
    @Override
    public void onDestroy() {
        if(patternBackground != null) {
            Drawable backgroundDrawable = patternBackground.getDrawable();
            // The instanceof test also rules out null. Recycling frees the decoded image's pixel
            // memory now rather than at garbage collection, and clearing the callback stops the
            // drawable from referring back to the view.
            if(backgroundDrawable != null && backgroundDrawable instanceof BitmapDrawable) {
                // recycle the background bitmap
                Bitmap backgroundBitmap = ((BitmapDrawable)backgroundDrawable).getBitmap();
                backgroundBitmap.recycle();
                backgroundDrawable.setCallback(null);
            }
        }
        
        super.onDestroy();
    }

    
    ////////////////////////////////////////////////////////////////////////////
    // public 
    ////////////////////////////////////////////////////////////////////////////
    @Override
    public final boolean isLockEnabled() {
        // Mode 0 is the unlock screen, so this is true for every other mode. onCreateView takes
        // its unlock branch only when it returns false.
        return lockMode != 0;
    }
    
    ////////////////////////////////////////////////////////////////////////////
    // life cycle
    ////////////////////////////////////////////////////////////////////////////
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the presence of data decides whether anything happens; resultCode is not consulted,
        // so a result without data is ignored.
        if(data != null) {
            try {
                switch (requestCode) {
                    // background image picked
                    case 2: {
                        try {
                            // The picked image is shown at once and its URI string is stored, so
                            // onCreateView restores it next time. Any failure, such as a null URI,
                            // is only logged, and only when DebugLog.enabled.
                            Uri pickUri = data.getData();
                            
                            patternBackground.setImageURI(pickUri);
                            
                            SharedPreferences.Editor edit = settings.edit();
                            settings.setLockPatternBackground(edit, pickUri.toString());
                            PreferenceStore.commit(edit);
                        } catch (Exception e) {
                            if(DebugLog.enabled) {
                                DebugLog.log("MailSettingsLockPatternFragment", "onActivityResult - [ACTIVITY_REQUEST_PICK_ATTACHMENT] Exception=" + e.getMessage(), e);
                            }
                        } 
                    } break;
                }
            } 
            catch (Exception e) {
                if(DebugLog.enabled) {
                    DebugLog.log("MailSettingsLockPatternFragment", "onActivityResult - Exception=[" + e.getMessage() + "]", e);
                }
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // private
    ////////////////////////////////////////////////////////////////////////////
    private View.OnClickListener leftRightClickListener = new AttachmentPickClickListener(this);
    /**
     * Field initialisers run while the fragment is constructed, so this and the other listeners
     * exist before onCreateView attaches them, even though they are declared last.
     */
    private ItemsListener unlockPatternListener = new PatternVerifyListener(this);
    private ItemsListener retryPatternListener = new PatternUnlockSetupListener(this);
    private View.OnClickListener retryClickListener = new PatternClearClickListener(this);
    private ItemsListener setupPatternListener = new PatternSignupListener(this);
    private View.OnClickListener continueClickListener = new LockPatternButtonListener(this);
}
