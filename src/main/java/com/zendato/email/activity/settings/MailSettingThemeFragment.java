/*
 * Builds the theme settings screen. newInstance packs the theme number into the fragment arguments
 * and sets the title-bar texts, and onCreate reads the stored theme index. onCreateView then
 * inflates the layout, shows or hides the two title buttons by their text, fills a gallery of
 * theme screenshots preselected at that index, and wires the colour swatches. Clicks go to three
 * listener objects that each hold this fragment, and a ThemeCallback can be handed in through
 * setCallback. Title bar and button backgrounds are resolved through ThemeResources.
 */
package com.zendato.email.activity.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.activity.MailFragment;
import com.zendato.email.activity.layout.BundleTheme;
import com.zendato.email.activity.layout.ViewFinder;
import com.zendato.email.common.ThemeResources;
import com.zendato.email.util.ThemeSettings;

public class MailSettingThemeFragment extends MailFragment {

    private TextView titleView;
    private TextView leftButton;
    private TextView rightButton;

    Gallery gallery = null;
    private ThemeSettings themeSettings = null;

    int selectedTheme;

    /**
     * Each listener is built at field initialisation with a reference to this fragment, so it
     * exists before onCreateView attaches it to the views.
     */
    private View.OnClickListener titleButtonListener = new TitleButtonClickListener(this);
    private AdapterView.OnItemClickListener galleryItemListener = new GalleryItemClickListener(this);
    private View.OnClickListener colorClickListener = new ColorClickListener(this);

    ThemeCallback callback;


    /**
     * The defaults set first are partly overridden below: leftText takes the caller's text and
     * rightText the localised done label, so the right button is shown whenever that string is
     * non-empty.
     */
    public static MailSettingThemeFragment newInstance(Context context, String leftText, int themInt) {

        BundleTheme theme = new BundleTheme(themInt);
        MailSettingThemeFragment f = new MailSettingThemeFragment();

        f.titleText = "";
        f.leftText = "";
        f.showButtons = false;
        f.showTitleBar = true;
        f.rightText = "";
        f.showProgress = false;
        f.showNavigation = true;

        Bundle bundle = new Bundle();
        // The theme number travels as a parcelable argument so it is kept when the framework
        // recreates the fragment.
        bundle.putParcelable("BUNDLE.THEME", theme);
        f.setArguments(bundle);

        f.leftText = leftText;
        f.rightText = context.getResources().getString(R.string.done_action);

        return f;
    }

    @Override
    public final int getFragmentId() {
        return 15;
    }

    public final void setCallback(ThemeCallback cb) {
        this.callback = cb;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        themeSettings = ThemeSettings.getInstance(getActivity());
        // Read here, before any view exists, so onCreateView can preselect the matching gallery
        // item.
        selectedTheme = themeSettings.getThemeIndex();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mail_setting_theme_fragment, container, false);

        titleView = (TextView) ViewFinder.findView(view, R.id.text_title_name);
        leftButton = (TextView) ViewFinder.findView(view, R.id.btn_title_left);
        rightButton = (TextView) ViewFinder.findView(view, R.id.btn_title_right);

        leftButton.setOnClickListener(titleButtonListener);
        rightButton.setOnClickListener(titleButtonListener);

        titleView.setText(titleText);
        // showButtons ends true if either text is non-empty: an empty left text sets it false, but
        // a non-empty right text sets it back to true; with both texts empty it stays false.
        if (!TextUtils.isEmpty(leftText)) {
            leftButton.setVisibility(TextView.VISIBLE);
            leftButton.setText(leftText);
            showButtons = true;
        } else {
            leftButton.setVisibility(TextView.INVISIBLE);
            showButtons = false;
        }

        leftButton.setEnabled(true);

        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setVisibility(TextView.VISIBLE);
            rightButton.setText(rightText);
            showButtons = true;
        } else {
            rightButton.setVisibility(TextView.INVISIBLE);
            rightButton.setText(rightText);
        }

        rightButton.setEnabled(true);

        gallery = (Gallery) ViewFinder.findView(view, R.id.gallery_screenshot);
        gallery.setAdapter(new ThemeGalleryAdapter(getActivity()));
        gallery.setOnItemClickListener(galleryItemListener);

        gallery.setSelection(selectedTheme);

        ((ImageView)ViewFinder.findView(view, R.id.image_color_blue)).setOnClickListener(colorClickListener);
        ((ImageView)ViewFinder.findView(view, R.id.image_color_black)).setOnClickListener(colorClickListener);
        ((ImageView)ViewFinder.findView(view, R.id.image_color_pink)).setOnClickListener(colorClickListener);
        ((ImageView)ViewFinder.findView(view, R.id.image_color_silver)).setOnClickListener(colorClickListener);
        
        // change background
        ViewFinder.findView(view, R.id.layout_title_bar).setBackgroundResource(ThemeResources.resolveDrawable(R.drawable.title_bar_background));
        // Both button backgrounds are resolved like the title bar, so the buttons follow the
        // active theme's drawables.
        leftButton.setBackgroundResource(ThemeResources.resolveDrawable(R.drawable.btn_title_back_selector));
        rightButton.setBackgroundResource(ThemeResources.resolveDrawable(R.drawable.btn_title_normal_selector));

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
