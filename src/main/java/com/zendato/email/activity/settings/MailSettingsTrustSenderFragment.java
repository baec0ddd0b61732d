/*
 * Shows the senders kept in ThemeSettings for one of two trust modes: mode 1 lists show-picture
 * senders, and any other mode lists junk senders. newInstance puts the mode into the arguments;
 * onCreate reads it, fetches the ThemeSettings instance and loads two icons. onCreateView builds
 * and themes the title, note and bottom bars and attaches helper listeners, then onActivityCreated
 * fills the list and gives it an adapter. The listener and factory helpers are given this
 * fragment, which is what the package-private fields are reachable from.
 */
package com.zendato.email.activity.settings;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.activity.MailFragment;
import com.zendato.email.activity.layout.ViewFinder;
import com.zendato.email.adapter.ListDataAdapter;
import com.zendato.email.adapter.ListItemViewFactory;
import com.zendato.email.util.DeviceUtils;
import com.zendato.email.util.ThemeSettings;
import com.zendato.email.view.MailListView;

import java.util.ArrayList;

public class MailSettingsTrustSenderFragment extends MailFragment {
	private TextView titleText;
	private TextView leftButton;
	private TextView rightButton;
	/**
	 * Starts disabled in onCreateView; helpers in this package can enable it through this
	 * package-private field.
	 */
	TextView bottomLeftButton;
	private TextView bottomRightButton;
	private TextView noteText;
	
	MailListView trustList;
	ListDataAdapter trustAdapter;
	/**
	 * Read from the arguments in onCreate; 1 means show-picture senders, any other value means
	 * junk senders.
	 */
	int trustMode;

	BackCallback callback;
	/**
	 * Refilled from ThemeSettings in onActivityCreated and passed to the list's adapter.
	 */
	ArrayList senders = new ArrayList();
	ArrayList otherSenders = new ArrayList();
		
    private boolean isTablet = false;
    
    ThemeSettings trustManager = null;
    
    private View.OnClickListener buttonClickListener = new TrustButtonClickListener(this);
    /**
     * Both icons are loaded once in onCreate from the btn_selected_no and btn_selected_off
     * drawables.
     */
    Drawable denyIcon = null;
    Drawable offIcon = null;
    private AdapterView.OnItemClickListener itemClickListener = new TrustItemClickListener(this);
    /**
     * Captured in onCreateView so that code running after the view is built can inflate more
     * views.
     */
    LayoutInflater layoutInflater = null;
    private ListItemViewFactory adapterListener = new TrustAdapterListener(this);
    
	/**
	 * The title set here is replaced in onCreateView by a mode-specific title, and the edit label
	 * becomes the right button text although that button starts hidden.
	 */
	public static MailSettingsTrustSenderFragment newInstance(Context context, String backTitle, int mode) {
    	MailSettingsTrustSenderFragment f = new MailSettingsTrustSenderFragment();

    	f.modeTitle = context.getResources().getString(R.string.settings_setting_title);
    	f.newlinePattern = backTitle;
		f.modeNone = context.getResources().getString(R.string.edit_action);
		f.modeTo = true;
		f.rightButtonShown = true;
		f.leftButtonEnabled = true;
		f.rightButtonEnabled = true;
		
    	Bundle arg = new Bundle();
    	arg.putInt("MailSettingsTrustSenderFragment.EXTRA_TRUST", mode);
    	f.setArguments(arg);

    	return f;
	}

	public final void setCallback(BackCallback callback) {
		this.callback = callback;
	}

	@Override
	public final int getPageType() {
		return 11;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Resources r = getResources();
        
        isTablet = DeviceUtils.isTablet(r);
        
        Bundle b = getArguments();
        // getArguments is non-null only when the fragment was built by newInstance; a fragment
        // made any other way fails here.
        trustMode = b.getInt("MailSettingsTrustSenderFragment.EXTRA_TRUST");
        
        trustManager = ThemeSettings.getInstance(getActivity());

		denyIcon = r.getDrawable(R.drawable.btn_selected_no);
        offIcon = r.getDrawable(R.drawable.btn_selected_off);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup c, Bundle savedInstanceState) {
		this.layoutInflater = inflater;
		
		View view = inflater.inflate(
				R.layout.mail_settings_trust_sender_fragment, 
				c,
				false);		
		
		titleText = (TextView)ViewFinder.findView(view, R.id.text_title_name);
		leftButton = (TextView)ViewFinder.findView(view, R.id.btn_title_left);
		rightButton = (TextView)ViewFinder.findView(view, R.id.btn_title_right);
		
        leftButton.setOnClickListener(buttonClickListener);
        // Taps on the title_view_left and title_view_right containers go to the same listener as
        // the left button; the right button itself gets no listener.
        ViewFinder.findView(view, R.id.title_view_left).setOnClickListener(buttonClickListener);
        ViewFinder.findView(view, R.id.title_view_right).setOnClickListener(buttonClickListener);
        
        bottomLeftButton = (TextView)ViewFinder.findView(view, R.id.btn_bottom_left);
        bottomRightButton = (TextView)ViewFinder.findView(view, R.id.btn_bottom_right);
        
        bottomLeftButton.setOnClickListener(buttonClickListener);
        bottomRightButton.setOnClickListener(buttonClickListener);
        
        bottomLeftButton.setEnabled(false);
        
        titleText.setText(modeTitle);
        
        leftButton.setText(newlinePattern);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setEnabled(true);
        
        rightButton.setText(modeNone);
        // The right button gets its text but starts hidden and disabled.
        rightButton.setVisibility(View.INVISIBLE);
        rightButton.setEnabled(false);
        
        noteText = (TextView)ViewFinder.findView(view, R.id.text_note_message);        
        // Same mode test as in onActivityCreated, so the title and note text always match the list
        // that is loaded.
        if (trustMode == 1) {
        	titleText.setText(R.string.setting_trust_show_pictures_list_label);
        	noteText.setText(R.string.setting_trust_show_pictures_always_action);
        } else {
        	titleText.setText(R.string.setting_trust_block_spam_list_label);
        	noteText.setText(R.string.setting_trust_move_to_junk_always_action);
        }

        trustList = (MailListView)ViewFinder.findView(view, R.id.trust_list);
        // The item view factory is set here, before onActivityCreated creates the adapter for this
        // list.
        trustList.setItemViewFactory(adapterListener);
        trustList.setOnItemClickListener(itemClickListener);
        
        View titleBar = ViewFinder.findView(view, R.id.layout_title_bar);
        // Theme 4 gets a fixed white title bar background instead of a resource resolved through
        // getThemedResource.
        if (themeHelper.getCurrentTheme() == 4) {
            titleBar.setBackgroundResource(R.drawable.title_bar_background_os7_full_white);
        } else
        	titleBar.setBackgroundResource(themeHelper.getThemedResource(R.drawable.title_bar_background));
        
        Context style = view.getContext();
        Resources resources = view.getResources();
        
        titleText.setTextColor(resources.getColorStateList(
        		themeHelper.getThemedResource(R.color.title_bar_title_color)));
        leftButton.setTextAppearance(style, themeHelper.getThemedResource(R.style.TitleBarButton));
        rightButton.setTextAppearance(style, themeHelper.getThemedResource(R.style.TitleBarButton));
        
        themeHelper.styleLeftButton(leftButton);
        themeHelper.styleRightButton(rightButton);
        
        leftButton.setBackgroundResource(themeHelper.getThemedResource(R.drawable.btn_title_back_selector));
        rightButton.setBackgroundResource(themeHelper.getThemedResource(R.drawable.btn_title_normal_selector));
        
        noteText.setTextColor(resources.getColorStateList(
        		themeHelper.getThemedResource(R.color.title_bar_title_color)));
        noteText.setBackgroundResource(themeHelper.getThemedResource(R.drawable.title_bar_state_background));
        ViewFinder.findView(view, R.id.layout_bottom_bar).setBackgroundResource(themeHelper.getThemedResource(R.drawable.bottom_bar_background));
               
        return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Runs after onCreateView, so trustList already exists. The list is refilled with the
		// senders, then handed to the adapter.
		senders.clear();
		// Mode 1 copies the show-picture senders; any other mode copies the junk senders.
		if (trustMode == 1) {
			senders.addAll(trustManager.getShowPictureSenders());
		} else {
			senders.addAll(trustManager.getJunkSenders());
		}
		
		trustAdapter = trustList.createAdapter(getActivity(), senders);
		trustList.setAdapter(trustAdapter);
		
	}
	
}
