/*
 * Shows a gallery of theme screenshots with cancel and done buttons and four colour swatches, all
 * themed through ThemeManager resource lookups. Another activity starts it through launch, which
 * passes the gallery position to preselect as an intent extra and always uses request code 6.
 * onCreate wires every button, swatch and gallery item to listener objects built with this
 * activity, so what a tap does lives in those listener classes. The title bar background follows
 * orientation, except on screen type 2, where the portrait image is kept.
 */
package com.zendato.email.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.activity.settings.ThemeGalleryAdapter;
import com.zendato.email.common.Logger;
import com.zendato.email.common.ThemeManager;
import com.zendato.email.util.DisplayUtils;

public class MailSettingTheme extends Activity {

	private ThemeManager themeManager = ThemeManager.getInstance();
	private View titleBar = null;
	private TextView cancelButton = null;
	private TextView doneButton = null;
	Gallery screenshotGallery = null;
	
	/**
	 * overridePendingTransition only affects the transition of a finish or start call made just
	 * before it, so it must follow finish(); the screen leaves by sliding to the right.
	 */
	final void closeWithAnimation() {
		finish();
		overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
	}

	/**
	 * The int given here is not the request code: it is stored under the theme.old extra and read
	 * back in onCreate as the gallery position to select, while the result always comes back under
	 * request code 6.
	 */
	public static void launch(Activity activity, int reqRequestCode) {
		Intent intent = new Intent(activity, MailSettingTheme.class);
		intent.putExtra("com.zendato.email.theme.old", reqRequestCode);
		activity.startActivityForResult(intent, 6);
	}

	/* 화면 방향 변경시 호출 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		/* 화면 타입이 2 인 경우 방향에 따른 타이틀 배경 변경 없음 */
		if (DisplayUtils.getInstance(this).getScreenType() != 2) {
			// Orientations other than landscape and portrait match no case and leave the current
			// background in place.
			switch(newConfig.orientation) {
			case Configuration.ORIENTATION_LANDSCAPE :
				Logger.debug();
				titleBar.setBackgroundResource(ThemeManager.getThemeResource(R.drawable.title_bar_background_land));
				break;
			case Configuration.ORIENTATION_PORTRAIT :
				Logger.debug();
				titleBar.setBackgroundResource(ThemeManager.getThemeResource(R.drawable.title_bar_background));
				break;
			}
		}
	}

	/**
	 * Field initializers run during construction, before onCreate, so both listeners exist by the
	 * time onCreate registers them.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new ThemeGalleryItemClickListener(this);

	/* 버튼 터치 이벤트 리스너 */
	private View.OnClickListener clickListener = new ThemeClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail_setting_theme);
		
		/* View */
		/* 화면 타이틀 */
		titleBar = (LinearLayout) findViewById(R.id.layout_title_bar);
		cancelButton = (TextView) findViewById(R.id.btn_title_cancel);
		cancelButton.setOnClickListener(clickListener);
		doneButton = (TextView) findViewById(R.id.btn_title_done);
		doneButton.setOnClickListener(clickListener);
		
		/* 리소스 변경 처리 - 화면 타입이 2 인 경우 항상 세로 방향 배경 사용 */
		Configuration config = new Configuration(getResources().getConfiguration());
		// Only a copy of the configuration is changed, so forcing portrait for screen type 2 just
		// picks the background here and leaves the Resources configuration alone.
		if (DisplayUtils.getInstance(this).getScreenType() == 2) {
			config.orientation = Configuration.ORIENTATION_PORTRAIT;
		}
		
		switch(config.orientation) {
			case Configuration.ORIENTATION_LANDSCAPE :
				titleBar.setBackgroundResource(ThemeManager.getThemeResource(R.drawable.title_bar_background_land));
				break;
			case Configuration.ORIENTATION_PORTRAIT :
				titleBar.setBackgroundResource(ThemeManager.getThemeResource(R.drawable.title_bar_background));
				break;
		}
		
		/* Color 설정 */
		/* 버튼 */
		cancelButton.setBackgroundResource(ThemeManager.getThemeResource(R.xml.btn_title_back));
		doneButton.setBackgroundResource(ThemeManager.getThemeResource(R.xml.btn_normal_small));
		
		/* 테마 세팅 */
		screenshotGallery = (Gallery) findViewById(R.id.gallery_screenshot);
		screenshotGallery.setAdapter(new ThemeGalleryAdapter(this));
		screenshotGallery.setOnItemClickListener(itemClickListener);

		/* 리스트에 들어오면 먼저 갤러리의 위치를 현재 선태한 테마의 위치로 표시 */
		int reqRequestCode = getIntent().getIntExtra("com.zendato.email.theme.old", 0);
		// A missing extra yields 0, so the gallery then opens on its first item.
		screenshotGallery.setSelection(reqRequestCode);
		
		/* 리스너 추가 */
		((ImageView) findViewById(R.id.image_color_blue)).setOnClickListener(clickListener);
		((ImageView) findViewById(R.id.image_color_black)).setOnClickListener(clickListener);
		((ImageView) findViewById(R.id.image_color_pink)).setOnClickListener(clickListener);
		((ImageView) findViewById(R.id.image_color_silver)).setOnClickListener(clickListener);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/* *************************************************************************** */
	/* ************************** Event Listener 처리 **************************** */
	/* *************************************************************************** */
	/* 이벤트 리스너 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				new StringBuilder("onKeyDown - keyCode=[").append(keyCode).append("]");
				Logger.debug();
				// Back on the key-down action finishes with the slide animation; returning false
				// does not stop the close because finish() has already been called, while other
				// keys and the back key-up go to the default handling.
				closeWithAnimation();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
