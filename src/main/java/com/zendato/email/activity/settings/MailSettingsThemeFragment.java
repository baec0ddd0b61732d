/*
 * Lets the user pick a theme from preview images in a ViewPager with a page indicator under a
 * themed title bar. newInstance stores the title bar texts in inherited fields and the theme in
 * the arguments. onCreate reads the stored theme index from PreferenceStore, and onCreateView
 * builds seven preview images tagged with theme numbers, attaches the pager adapter and opens on
 * the page for the stored index. Button clicks go to ThemeButtonClickListener, and the pager state
 * sits in package-private fields that helper classes receiving this fragment can reach.
 * onConfigurationChanged re-pads the pager on tablets for each orientation.
 */
package com.zendato.email.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.activity.MailFragment;
import com.zendato.email.activity.layout.ViewFinder;
import com.zendato.email.util.DeviceUtils;
import com.zendato.email.common.PreferenceStore;
import com.zendato.email.view.ViewPagerIndicator;

import java.util.ArrayList;

public class MailSettingsThemeFragment extends MailFragment {
    private TextView titleText;
    private TextView leftButton;
    private TextView rightButton;
    private ViewPagerIndicator themeIndicator;
    /**
     * Package-private, like themeIndex, callback and themeViews, so that helper classes in this
     * package that are given this fragment can reach them.
     */
    ViewPager themeViewPager;
    int themeIndex;
    
    ThemeCallback callback;
    /**
     * Raw list of ImageViews in page order, rebuilt on every onCreateView; each view's tag holds
     * its theme number as a boxed Integer.
     */
    ArrayList themeViews = new ArrayList();
    
    private PreferenceStore themeManager = null;
    private Activity activity = null;
    
    private View.OnClickListener buttonClickListener = new ThemeButtonClickListener(this);
    private View.OnClickListener themeClickListener = new ThemeClickListener(this);

	/**
	 * The fields are first reset and then overwritten: the final values are backTitle for the left
	 * button text and the done label for the right button text, which onCreateView turns into
	 * visible buttons.
	 */
	public static MailSettingsThemeFragment newInstance(Context context, String backTitle, int theme) {
    	MailSettingsThemeFragment f = new MailSettingsThemeFragment();

    	f.modeTitle = context.getResources().getString(R.string.setting_select_theme_title);
		f.newlinePattern = "";
		f.modeTo = false;
		f.leftButtonEnabled = true;
		f.modeNone = "";
		f.rightButtonShown = false;
		f.rightButtonEnabled = true;
    	
		Bundle arg = new Bundle();
    	arg.putInt("MailSettingsLockPatternFragment.EXTRA_THEME", theme);
    	f.setArguments(arg);
    	
		f.newlinePattern = backTitle;
		f.modeNone = context.getResources().getString(R.string.done_action);
    	return f;
    }

	public final void setCallback(ThemeCallback callback) {
		this.callback = callback;
	}

	@Override
	public final int getPageType() {
		return 16;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activity = getActivity();

        themeManager = PreferenceStore.getInstance(getActivity());
        // Read once per fragment creation; onCreateView uses it only to choose the page the
        // indicator opens on.
        themeIndex = themeManager.getThemeIndex();
       
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup c, Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.mail_settings_theme_fragment, 
				c,
				false);		
		
		titleText = (TextView)ViewFinder.findView(view, R.id.text_title_name);
		leftButton = (TextView)ViewFinder.findView(view, R.id.btn_title_left);
		rightButton = (TextView)ViewFinder.findView(view, R.id.btn_title_right);
		
        leftButton.setOnClickListener(buttonClickListener);
        rightButton.setOnClickListener(buttonClickListener);
		
        titleText.setText(modeTitle);
        
        // An empty back title hides the left button. modeTo ends true if either button gets text
        // (see also the right-button branch), and with the newInstance values both are shown.
        if (TextUtils.isEmpty(newlinePattern)) {
            leftButton.setVisibility(View.INVISIBLE);
            modeTo = false;
        } else {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(newlinePattern);
            modeTo = true;
        }
        // Both buttons are enabled whether or not they are visible.
        leftButton.setEnabled(true);
        
        if (TextUtils.isEmpty(modeNone)) {
        	rightButton.setVisibility(View.INVISIBLE);
        	rightButton.setText(modeNone);
        } else {
        	rightButton.setVisibility(View.VISIBLE);
        	rightButton.setText(modeNone);
            modeTo = true;
        }
        rightButton.setEnabled(true);        

        // 10dp converted to pixels for the gap between pages; at a display density of 2.0 this
        // gives 20 px.
        int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

        // Cleared first so that re-creating the view does not append a second set of seven pages.
        themeViews.clear();
        // Insertion order is page order: sky(6), blue(7), os7default(4), black(5), default(0),
        // pink(2), silver(3); the second argument becomes the image tag.
        themeViews.add(createThemeImage(activity, R.drawable.theme_screen_sky, 6));
        themeViews.add(createThemeImage(activity, R.drawable.theme_screen_blue, 7));
        themeViews.add(createThemeImage(activity, R.drawable.theme_screen_os7default, 4));
        themeViews.add(createThemeImage(activity, R.drawable.theme_screen_black, 5));
        themeViews.add(createThemeImage(activity, R.drawable.theme_screen_default, 0));
        themeViews.add(createThemeImage(activity, R.drawable.theme_screen_pink, 2));
        themeViews.add(createThemeImage(activity, R.drawable.theme_screen_silver, 3));

        themeViewPager = (ViewPager)ViewFinder.findView(view, R.id.theme_viewpager);
		themeIndicator = (ViewPagerIndicator)ViewFinder.findView(view, R.id.theme_indicator);
        themeViewPager.setAdapter(new ThemePagerAdapter(this, (byte) 0));
        themeViewPager.setClipToPadding(false);
        themeViewPager.setPageMargin(margin);
        // The limit equals the page count (7), so the pager keeps every preview page alive instead
        // of recreating them while swiping.
        themeViewPager.setOffscreenPageLimit(themeViews.size());
        // page position of the current theme in the pager
        int indicatorIndex = 7;
        // Mirrors the insertion order above: for example, stored theme 5 selects page 3, the black
        // preview added fourth. Theme 1 has no preview of its own and also opens on page 3, and
        // indices not listed keep the initial 7.
        switch(themeIndex) {
        case 0:
        	indicatorIndex = 4;
        	break;
        case 1:
        case 5:
        	indicatorIndex = 3;
        	break;
        case 2:
        	indicatorIndex = 5;
        	break;
        case 3:
        	indicatorIndex = 6;
        	break;
        case 4:
        	indicatorIndex = 2;
        	break;
        case 6:
        	indicatorIndex = 0;
        	break;
        case 7:
        	indicatorIndex = 1;
        	break;
        }        
        // The indicator is bound to the pager before the current item is set, so that the
        // selection goes through the indicator to the pager.
        themeIndicator.setViewPager(themeViewPager);
        themeIndicator.setCurrentItem(indicatorIndex);
        
        // Applied once here because onConfigurationChanged otherwise runs only on later changes;
        // themeViewPager has to be assigned before this call.
        onConfigurationChanged(getResources().getConfiguration());
        
        ViewFinder.findView(view, R.id.layout_title_bar).setBackgroundResource(themeHelper.getThemedResource(R.drawable.title_bar_background));        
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

        return view;
	}
	
	/**
	 * FIT_CENTER scales the preview to fit the page without cropping; the int tag is autoboxed to
	 * Integer.
	 */
	private static ImageView createThemeImage(Context context, int resourceId, int theme) {
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		ImageView img = new ImageView(context);
		img.setImageResource(resourceId);
		img.setLayoutParams(param);
		img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		img.setTag(theme);
		
		return img;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Touches themeViewPager, so it relies on onCreateView having run. Phones keep their
		// padding, and orientations other than portrait and landscape leave it unchanged.
		super.onConfigurationChanged(newConfig);
		
        Resources r = getResources();
        if (DeviceUtils.isTablet(r)) {
        	int paddingT, paddingB, paddingL, paddingR;
        	switch (newConfig.orientation) {
        	case Configuration.ORIENTATION_PORTRAIT:
        		paddingT = (int)r.getDimension(R.dimen.settings_theme_viewpager_ver_padding_top);
        		paddingB = (int)r.getDimension(R.dimen.settings_theme_viewpager_ver_padding_bottom);
        		paddingL = (int)r.getDimension(R.dimen.settings_theme_viewpager_ver_padding_left);
        		paddingR = (int)r.getDimension(R.dimen.settings_theme_viewpager_ver_padding_right);
        		themeViewPager.setPadding(paddingL, paddingT, paddingR, paddingB);
        		break;
        	case Configuration.ORIENTATION_LANDSCAPE:
        		paddingT = (int)r.getDimension(R.dimen.settings_theme_viewpager_hoz_padding_top);
        		paddingB = (int)r.getDimension(R.dimen.settings_theme_viewpager_hoz_padding_bottom);
        		paddingL = (int)r.getDimension(R.dimen.settings_theme_viewpager_hoz_padding_left);
        		paddingR = (int)r.getDimension(R.dimen.settings_theme_viewpager_hoz_padding_right);
        		themeViewPager.setPadding(paddingL, paddingT, paddingR, paddingB);
        		break;
        	default:
        		break;
        	}
        }	
	}
}
