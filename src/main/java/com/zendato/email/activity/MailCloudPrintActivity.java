/*
 * Shows a cloud print page in a WebView inside the mail activity frame. onCreate sets up the title
 * bar with a cancel button and two disabled arrow buttons. It then sets up the WebView with
 * JavaScript, zoom, chrome and page clients, and a JavaScript bridge named "AndroidPrintDialog",
 * applies the orientation margins and loads the dialog URL. A result for request code 65743 can
 * load a scanned URL, but only if it has the same scheme and host as the dialog URL. The back key
 * closes the screen with a slide-down animation, and onDestroy tears the WebView down.
 */
package com.zendato.email.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.activity.layout.ViewFinder;

public class MailCloudPrintActivity extends MailActivity  {

    /**
     * Loaded first in onCreate; its scheme and host are also the only ones isCloudPrintUrl
     * accepts.
     */
    private static final String CLOUD_PRINT_DIALOG_URL = "https://www.google.com/cloudprint/dialog.html";

    private View contentView = null;
    private TextView titleView = null;
    private TextView leftButton = null;
    Button prevButton = null;
    Button nextButton = null;
    ProgressBar progressBar = null;
    WebView webView = null;
    
    /**
     * Keeps the intent that started this activity, read once in onCreate.
     */
    Intent launchIntent = null;
    
    /**
     * One listener instance serves the cancel button and both arrow buttons.
     */
    private View.OnClickListener clickListener = new MailCloudPrintClickListener(this);
    

    @Override
	protected final int getLayoutId() {
		return R.layout.mail_cloud_print;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        launchIntent = getIntent();
    	
        contentView = ViewFinder.findView(this, R.id.mail_cloud_print);
        titleView = (TextView) ViewFinder.findView(this, R.id.text_title_name);
        leftButton = (TextView) ViewFinder.findView(this, R.id.btn_title_left);
        prevButton = (Button) ViewFinder.findView(this, R.id.btn_title_arrow_prev);
        nextButton = (Button) ViewFinder.findView(this, R.id.btn_title_arrow_next);
        
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setText(R.string.cancel_action);
        leftButton.setBackgroundResource(R.drawable.btn_title_normal_selector);
        leftButton.setOnClickListener(clickListener);
    
        // Both arrows start disabled.
        nextButton.setEnabled(false);
        prevButton.setEnabled(false);

        prevButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        
        titleView.setText(R.string.goolge_cloud_print_title);

        progressBar = (ProgressBar) ViewFinder.findView(this, R.id.progressbar_process);
        
        webView = (WebView) ViewFinder.findView(this, R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebChromeClient(new MailCloudPrintChromeClient(this, (byte) 0));
        webView.setWebViewClient(new PrintWebViewClient(this));
        // Page JavaScript can call the helper's exposed methods through the global name
        // AndroidPrintDialog.
        webView.addJavascriptInterface(new MailCloudPrintHelper(this), "AndroidPrintDialog");        
        
        // Applies margins for the starting orientation, because the system calls
        // onConfigurationChanged only on later changes; contentView must already be found, since
        // its layout params are read there.
        onConfigurationChanged(getResources().getConfiguration());

        webView.loadUrl(CLOUD_PRINT_DIALOG_URL);
    }

    /**
     * Checks only scheme and host, ignoring case, path, port and query. A URL with scheme "HTTPS",
     * the same host and another path passes, while the same host over "http" fails. A null URL, or
     * one without a scheme, returns false.
     */
    private static boolean isCloudPrintUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Uri dialogUri = Uri.parse(CLOUD_PRINT_DIALOG_URL);
        return dialogUri.getScheme().equalsIgnoreCase(uri.getScheme())
                && dialogUri.getHost().equalsIgnoreCase(uri.getHost());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 65743:
                // The scan result carries the URL to load
                if (resultCode == RESULT_OK) {
                    String resultString = data.getStringExtra("SCAN_RESULT");
                    // A scan result outside the dialog's scheme and host is dropped, so the
                    // WebView stays on its current page.
                    if (isCloudPrintUrl(resultString)) {
                        webView.loadUrl(resultString);
                    }
                }
                break;
            default:
                break;
        }
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Resources resources = getResources();
		
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
    
        // Portrait clears all four margins. Landscape insets left and right by the horizontal
        // dimension and the top by the vertical one, with no bottom margin. Any other orientation
        // value leaves the params as they are.
        switch (newConfig.orientation) {
	        case Configuration.ORIENTATION_PORTRAIT:
	        	lp.leftMargin = 0;
	        	lp.rightMargin = 0;
	        	lp.topMargin = 0;
	        	lp.bottomMargin = 0;
	            contentView.setLayoutParams(lp);
	        	break;
	        case Configuration.ORIENTATION_LANDSCAPE:
	        	lp.leftMargin = resources.getDimensionPixelSize(R.dimen.setup_view_horizontal_margin);
	        	lp.rightMargin = resources.getDimensionPixelSize(R.dimen.setup_view_horizontal_margin);
	        	lp.topMargin = resources.getDimensionPixelSize(R.dimen.setup_view_vertical_margin);
	        	lp.bottomMargin = 0;
	            contentView.setLayoutParams(lp);
	        	break;
        }
	}
    
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Child views are removed before destroy, and the field is cleared so the destroyed
        // WebView is not reused.
        webView.removeAllViews();
        webView.destroy();
        webView = null;
        
    }

    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        boolean handled = false;
        
        // On ACTION_DOWN, back finishes with the animation while handled stays false. Other keys,
        // and all other actions, go to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
	            case KeyEvent.KEYCODE_BACK:
	            	finishWithAnimation();
	                break;
	            default:
	            	handled = super.onKeyDown(keyCode, event);
	                break;
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        
        return handled;
    }

    /**
     * overridePendingTransition must follow finish() so that the closing uses the hold and
     * slide_to_bottom animations instead of the default transition.
     */
    final void finishWithAnimation() {
    	finish();
        overridePendingTransition(R.anim.hold, R.anim.slide_to_bottom);
    }
    

}
