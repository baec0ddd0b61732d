/*
 * Shows the mail settings screen as one list of rows, each a SettingItem subclass (check box,
 * spinner, text or signature), built once in onCreate from the AppSettings values. getItemView
 * turns each row into a recycled cell, picking visible sub-views by the row's type and a
 * background by its position and enabled flag. Results from picker screens come back through
 * onActivityResult, which finds its row by a fixed index in items, updates the row, writes the
 * value through a prefs editor and refreshes the adapter. The title bar background follows the
 * theme and the orientation, except that forcePortrait pins it to the portrait drawable. Views and
 * prefs are assigned in onCreate, and every later method depends on them.
 */
package com.zendato.email.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.controller.AccountChangeNotifier;
import com.zendato.email.common.AppSettings;
import com.zendato.email.debug.DebugSettings;
import com.zendato.email.common.Logger;
import com.zendato.email.common.ThemeManager;
import com.zendato.email.util.DisplayUtils;
import com.zendato.email.util.HtmlUtils;
import com.zendato.email.framework.AdapterHolder;
import com.zendato.email.framework.ItemArrayAdapter;
import com.zendato.email.framework.ListActivityAdapter;
import com.zendato.email.framework.ListItemAdapter;

import java.util.ArrayList;

public class MailSettingPreferences extends ListActivityAdapter {

	/**
	 * Request codes sent with the picker screens and matched in onActivityResult; each must be
	 * distinct so a result reaches the right row.
	 */
	private static final int REQUEST_SETTINGS_NEW_SIGNATURE = 7;

	private static final int REQUEST_SETTINGS_SELECT_RINGTONE = 2;
	
	private static final int REQUEST_SETTINGS_SYSTEM_SELECT_RINGTONE = 3;
	
	private static final int REQUEST_SETTINGS_SENT_SELECT_RINGTONE = 4;
	
	private static final int REQUEST_SETTINGS_SENT_SYSTEM_SELECT_RINGTONE = 5;
	
	private static final int REQUEST_SETTINGS_SELECT_THEME = 6;
	
	private static final String TAG = "MailSettingPreferences";
	
	/**
	 * Shared theme manager whose current theme decides which resource getThemeResource returns for
	 * the title bar and its buttons.
	 */
	private ThemeManager settingsHelper = ThemeManager.getInstance();
	
	/**
	 * Set in onCreate when the display reports screen type 2; while true the title bar keeps the
	 * portrait background whatever the orientation.
	 */
	private boolean forcePortrait = false;
	
	private View titleBar = null;
	
	private LayoutInflater inflater = null;
	
	private TextView backButton = null;
	
	private TextView nextButton = null;
	
	AdapterHolder adapterHolder = null;
	
	ListView listView = null;
	
	ListItemAdapter settingsAdapter = null;
	
	/**
	 * Rows in display order; the list index of each row equals the first constructor argument
	 * given in onCreate, and onActivityResult relies on that for indices 6, 13, 27 and 29.
	 */
	ArrayList items = new ArrayList();
	
	/**
	 * Settings store assigned in onCreate; read when rows are built and written through an editor
	 * plus AppSettings.commit when a result comes back.
	 */
	AppSettings prefs = null;
	
	/**
	 * The list, spinner and check box listeners are each built with this activity; the spinner and
	 * check box listeners receive views whose tag getItemView set to the row's SettingItem.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new PreferenceItemClickListener(this);

	private AdapterView.OnItemSelectedListener spinnerSelectedListener = new SpinnerSelectedListener(this);
	
	private View.OnClickListener  checkBoxClickListener = new CheckBoxClickListener(this);
	
	private AdapterView.OnItemLongClickListener itemLongClickListener = new PreferenceItemLongClickListener(this);

	/**
	 * Maps a stored theme id to its display-name string: 1, 2 and 3 pick their own names, and any
	 * other id, 0 included, falls back to the first default name, so an id of 5 gets the same name
	 * as 0.
	 */
	private static int themeNameResId(int themeId) {
    	int resId = R.string.setting_select_new_theme_blue;
		switch (themeId) {
		case 1:
			resId = R.string.setting_select_new_theme_black;
    		break;
		case 2:
			resId = R.string.setting_select_new_theme_pink;
    		break;
		case 3:
			resId = R.string.setting_select_new_theme_silver;
    		break;
    	default:
    		break;
		}
		return resId;
	}
	
	private View.OnClickListener titleButtonListener = new TitleButtonListener(this) ; 
	
	/**
	 * Formats a silent period from int parts; a flag of 0 gives "AM" and any other value "PM", so
	 * (0, 9, 5, 1, 6, 30) yields "AM 09:05 ~ PM 06:30", and a formatting exception yields the
	 * empty-time string.
	 */
	String formatSilentTime(int startIsAM, int startHour, int startMinute, int endIsAM, int endHour, int endMinute) {
		String silentTimeText = null;
		
		try {
			String amPmStart = startIsAM == 0 ? "AM" : "PM";
			String amPmEnd = endIsAM == 0 ? "AM" : "PM";
			silentTimeText = String.format("%s %02d:%02d ~ %s %02d:%02d",
					amPmStart, startHour, startMinute,
					amPmEnd, endHour, endMinute);
		} catch (Exception ex) {
 			Logger.error(TAG, "getSlientTextTimeFormat - Exceptoin=[" + ex.getMessage() + "]", ex); 
 			silentTimeText = getString(R.string.setting_slient_noti_time_empty);
		}
		return silentTimeText;
	}
	
	/**
	 * Same format as formatSilentTime but from stored strings; Integer.valueOf throws on null or
	 * non-numeric parts, which lands in the catch and returns the empty-time string. For example
	 * "0","7","0","1","11","45" gives "AM 07:00 ~ PM 11:45".
	 */
	private String formatSilentTimeFromStrings(String startIsAM, String startHour
			, String startMinute, String endIsAM, String endHour, String endMinute) {
		String silentTimeText = null;
		
		try {
			String amPmStart = Integer.valueOf(startIsAM).intValue() == 0 ? "AM" : "PM";
			String amPmEnd = Integer.valueOf(endIsAM).intValue() == 0 ? "AM" : "PM";
			silentTimeText = String.format("%s %02d:%02d ~ %s %02d:%02d",
					amPmStart, Integer.valueOf(startHour), Integer.valueOf(startMinute),
					amPmEnd, Integer.valueOf(endHour), Integer.valueOf(endMinute));
		} catch (Exception ex) {
 			Logger.error(TAG, "getSlientTextTimeFormat - Exceptoin=[" + ex.getMessage() + "]", ex); 
 			silentTimeText = getString(R.string.setting_slient_noti_time_empty);
		}
		return silentTimeText;
	}
	
	/**
	 * 메일 세팅 액티비티를 띄운다. 
	 * 
	 * @param ctx	활동 컨텍스트 
	 */
	public static final void launch(Context ctx) {
		Intent intent = new Intent(ctx, MailSettingPreferences.class);
		ctx.startActivity(intent);
	}

	/**
	 * Re-themes the two title buttons and picks the title bar drawable from the orientation.
	 * Orientations other than landscape and portrait leave the bar unchanged, and titleBar,
	 * backButton and nextButton must already be set by onCreate.
	 */
	private void updateTitleBarBackground(Configuration newConfig) {
    	backButton.setBackgroundResource(settingsHelper.getThemeResource(R.xml.btn_title_back));
    	nextButton.setBackgroundResource(settingsHelper.getThemeResource(R.xml.btn_normal_small));

    	int orientation = newConfig.orientation;
    	// With forcePortrait the configuration's orientation is ignored, so a landscape rotation
    	// still gets the portrait bar.
    	if (forcePortrait)
    		orientation = Configuration.ORIENTATION_PORTRAIT;
    	switch (orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
	    	titleBar.setBackgroundResource(settingsHelper.getThemeResource(R.drawable.title_bar_background_land));
			break;
		case Configuration.ORIENTATION_PORTRAIT:
	    	titleBar.setBackgroundResource(settingsHelper.getThemeResource(R.drawable.title_bar_background));
	    	break;
		default:
			break;
    	}
	}

	/**
	 * Prefixes a row label with " - ", so "Chime" becomes " - Chime"; the silent-time row uses it
	 * as well as the ringtone rows.
	 */
	static String formatRingtoneTitle(String title) {
		return String.format(" - %s", title);
	}
	
	static boolean isHoneycombOrLater() {
		return Build.VERSION.SDK_INT >= 11;
	}
	
	/**
	 * overridePendingTransition comes straight after finish() so the hold/slide-down animation
	 * applies to this activity closing.
	 */
	final void exitWithAnimation() {
		finish();
		overridePendingTransition(R.anim.hold, R.anim.slide_to_bottom);		
	}
	
	@Override
	protected final int getLayoutId() {
		return R.layout.mail_setting_preferences;
	}
	
	/**
	 * Builds or refills one list cell. A recycled view is reused as is, so every branch sets the
	 * visibility of all five sub-views; otherwise parts of a cell last used for another row type
	 * would stay visible.
	 */
	@Override
	protected final View getItemView(final ListAdapter adapter, int position, View view) {
		View itemView = view;
		
		View itemLayout	 		= null;
		View itemSpinner 		= null;
		View itemText 			= null;
		View itemCheckBox 		= null;
		View itemSignature 		= null;
		TextView saction 		= null;
		TextView description 	= null;
		
		if (itemView == null) {
			// inflater is set in onCreate, so a cell can only be inflated after onCreate has run.
			itemView = inflater.inflate(R.layout.cell_settings_list_item, null);
		}
		
		SettingItem settingItem = (SettingItem)adapter.getItem(position);
		
		try {
			itemLayout 		= itemView.findViewById(R.id.cell_item_layout);
			itemSpinner 	= itemView.findViewById(R.id.cell_item_spinner); 
			itemText 		= itemView.findViewById(R.id.cell_item_text); 
			itemCheckBox 	= itemView.findViewById(R.id.cell_item_checkbox);
			itemSignature 	= itemView.findViewById(R.id.cell_item_signature);
			saction 		= (TextView)itemView.findViewById(R.id.cell_saction_text);
			description 	= (TextView)itemView.findViewById(R.id.cell_description_text);
			
			// Rows with actionText show it as a section heading above the row; all other rows hide
			// that heading.
			if (!TextUtils.isEmpty(settingItem.actionText)) {
				saction.setVisibility(View.VISIBLE);
				saction.setText(settingItem.actionText);
			} else {
				saction.setVisibility(View.GONE);
			}
			
			// The type value picks the row kind as cast below: 0 text, 1 spinner, 2 check box, 3
			// signature. Any other value leaves the cell's sub-views as they were.
			switch (settingItem.type) {
			case 0:
				TextView mainText = 	(TextView)itemView.findViewById(R.id.cell_title_text);
				itemLayout.setVisibility(View.VISIBLE);
				itemSpinner.setVisibility(View.GONE); 
				itemText.setVisibility(View.VISIBLE); 
				itemCheckBox.setVisibility(View.GONE);
				itemSignature.setVisibility(View.GONE);

				TextItem textItem = (TextItem)settingItem;
				mainText.setText(textItem.title);
				// Enabled text rows get dark text and the state-list backgrounds; disabled rows
				// get grey text and the plain drawables. Position 0, 1, 2 or 3 picks the top,
				// middle, bottom or single-row shape.
				if (settingItem.enabled) {
					mainText.setTextColor(Color.rgb(48, 48, 48));
					
					switch (settingItem.position) {
					case 0:
						itemLayout.setBackgroundResource(R.xml.list_setting_item_top_bg);
						break;
					case 1:
						itemLayout.setBackgroundResource(R.xml.list_setting_item_middle_bg);
						break;
					case 2:
						itemLayout.setBackgroundResource(R.xml.list_setting_item_bottom_bg);
						break;
					case 3:
						itemLayout.setBackgroundResource(R.xml.list_setting_item_single_bg);
						break;
					default:
						break;
					}
				} else {
					mainText.setTextColor(Color.rgb(142, 142, 142));
					switch (settingItem.position) {
					case 0:
						itemLayout.setBackgroundResource(R.drawable.bg_setting_item_top);
						break;
					case 1:
						itemLayout.setBackgroundResource(R.drawable.bg_setting_item_middle);
						break;
					case 2:
						itemLayout.setBackgroundResource(R.drawable.bg_setting_item_bottom);
						break;
					case 3:
						itemLayout.setBackgroundResource(R.drawable.bg_setting_item_single);
						break;
					default:
						break;
					}
				}
				break;
			case 1:
				itemLayout.setVisibility(View.GONE);
				itemSpinner.setVisibility(View.VISIBLE); 
				itemCheckBox.setVisibility(View.GONE);
				itemText.setVisibility(View.GONE); 
				itemSignature.setVisibility(View.GONE);
				
				SpinnerItem spinnerItem = (SpinnerItem)settingItem;
				Spinner spinner = (Spinner)itemView.findViewById(R.id.cell_spinner); 
				// The tag lets the shared spinner listener find which row a selection belongs to.
				spinner.setTag(settingItem);
				spinner.setOnItemSelectedListener(spinnerSelectedListener);

				// A disabled spinner uses the greyed label layout, and setEnabled/setClickable
				// below stop the user from opening it.
				if (spinnerItem.enabled) {
					ItemArrayAdapter itemAdapter = new ItemArrayAdapter(this, R.layout.spinner_label_item_padding15, spinnerItem.entries);
					spinner.setAdapter(itemAdapter);
					spinner.setSelection(spinnerItem.selectedIndex);
				} else {
					ItemArrayAdapter itemAdapter = new ItemArrayAdapter(this, R.layout.spinner_label_item_padding15_disable, spinnerItem.entries);
					spinner.setAdapter(itemAdapter);
					spinner.setSelection(spinnerItem.selectedIndex);
				}
				spinner.setEnabled(settingItem.enabled);
				spinner.setClickable(settingItem.enabled);
				
				switch (settingItem.position) {
				case 0:
					spinner.setBackgroundResource(R.xml.list_setting_item_top_bg);
					break;
				case 1:
					spinner.setBackgroundResource(R.xml.list_setting_item_middle_bg);
					break;
				case 2:
					spinner.setBackgroundResource(R.xml.list_setting_item_bottom_bg);
					break;
				case 3:
					spinner.setBackgroundResource(R.xml.list_setting_item_single_bg);
					break;
				default:
					break;
				}
				
				break;
			// Check box rows always use the plain drawables, whatever their enabled flag.
			case 2:
				itemSpinner.setVisibility(View.GONE); 
				itemLayout.setVisibility(View.VISIBLE);
				itemCheckBox.setVisibility(View.VISIBLE);
				itemText.setVisibility(View.GONE); 
				itemSignature.setVisibility(View.GONE);
				
				CheckBoxItem checkBoxItem = (CheckBoxItem)settingItem;
				TextView checkBoxText =(TextView)itemView.findViewById(R.id.cell_checkbox_text);
				CheckBox checkBox = (CheckBox)itemView.findViewById(R.id.cell_checkbox); 
				checkBox.setChecked(checkBoxItem.checked);
				checkBoxText.setText(checkBoxItem.title);
				// As with spinners, the tag is the row so the shared click listener knows which
				// setting the box belongs to.
				checkBox.setTag(settingItem);
				checkBox.setOnClickListener(checkBoxClickListener);
				
				switch (settingItem.position) {
				case 0:
					itemLayout.setBackgroundResource(R.drawable.bg_setting_item_top);
					break;
				case 1:
					itemLayout.setBackgroundResource(R.drawable.bg_setting_item_middle);
					break;
				case 2:
					itemLayout.setBackgroundResource(R.drawable.bg_setting_item_bottom);
					break;
				case 3:
					itemLayout.setBackgroundResource(R.drawable.bg_setting_item_single);
					break;
				}
				break;
			case 3:
				itemSpinner.setVisibility(View.GONE); 
				itemLayout.setVisibility(View.VISIBLE);
				itemCheckBox.setVisibility(View.GONE);
				itemText.setVisibility(View.GONE); 
				itemSignature.setVisibility(View.VISIBLE);

				// The signature cell is itself a TextView and shows the plain-text displayText
				// rather than the stored signature markup.
				SignatureItem signatureItem = (SignatureItem)settingItem; 
				TextView signatureText = (TextView)itemSignature;
				signatureText.setText(signatureItem.displayText);
				signatureText.setTag(settingItem);

				if (settingItem.enabled) {
					switch (settingItem.position) {
					case 0:
						itemLayout.setBackgroundResource(R.xml.list_setting_item_top_bg);
						break;
					case 1:
						itemLayout.setBackgroundResource(R.xml.list_setting_item_middle_bg);
						break;
					case 2:
						itemLayout.setBackgroundResource(R.xml.list_setting_item_bottom_bg);
						break;
					case 3:
						itemLayout.setBackgroundResource(R.xml.list_setting_item_single_bg);
						break;
					default:
						break;
					}	
				} else {
					switch (settingItem.position) {
					case 0:
						itemLayout.setBackgroundResource(R.drawable.bg_setting_item_top);
						break;
					case 1:
						itemLayout.setBackgroundResource(R.drawable.bg_setting_item_middle);
						break;
					case 2:
						// A disabled bottom signature row uses its own disable drawable; the other
						// disabled positions share the plain drawables.
						itemLayout.setBackgroundResource(R.drawable.bg_setting_item_bottom_disable);
						break;
					case 3:
						itemLayout.setBackgroundResource(R.drawable.bg_setting_item_single);
						break;
					default:
						break;
					}
				}
				break;
			default:
				break;
			}
			
			// The description line is filled last, after the type switch, and appears under any
			// row type that carries a non-empty description.
			if (!TextUtils.isEmpty(settingItem.description)) {
				description.setVisibility(View.VISIBLE);
				description.setText(settingItem.description);
			} else {
				description.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
 			Logger.error(TAG, "onGetListView - Exception=[" + ex.getMessage() + "], idPreference=[" + settingItem.idPreference + "]", ex); 
			Logger.error(this, ex);
		}
		return itemView;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results and results without an Intent change nothing, so a picker must return
		// RESULT_OK with data even to clear a value.
		if (resultCode == RESULT_CANCELED || data == null) {
			return;
		}
		
		switch(requestCode) {
		case REQUEST_SETTINGS_NEW_SIGNATURE:
			try {
				// Index 29 is the signature row, the thirtieth row added in onCreate.
				final SignatureItem signatureItem = (SignatureItem)items.get(29);
				final String newValue = data.getStringExtra("com.zendato.email.MailHtmlEditor.signature.new");
				// A missing extra counts as an empty signature, and nothing is saved when the new
				// text equals the current one.
				final String newText = newValue != null ? newValue : "";
				
	            if (!newText.equals(signatureItem.signature)) {
	            	try {
	            		// U+FFFC object-replacement characters are stripped only for the display
	            		// text; the stored signature keeps newText unchanged.
	            		final String newHtmlString = newText.replaceAll("\uFFFC", "");
	            		signatureItem.displayText = HtmlUtils.toPlainText(newHtmlString, this);
		            	signatureItem.signature = newText;
		       			
		       			final SharedPreferences.Editor editor = prefs.edit();
		       			prefs.putSignature(editor, signatureItem.signature);
		       			AppSettings.commit(editor);
		       			
		       			settingsAdapter.notifyDataSetChanged();
	            	} catch (Exception ex) {
	            		Logger.error(TAG, "onActivityResult - [REQUEST_SETTINGS_NEW_SIGNATURE] exception=[" + ex.getMessage() + "]", ex);
	            	}
	            }
			} catch (Exception ex) {
				Logger.error(TAG, "onActivityResult - Excepiton=[" + ex.getMessage() + "], requestCode=[" + requestCode + "]", ex); 
			}
			break;
		case REQUEST_SETTINGS_SELECT_RINGTONE:
			try {
				// Index 6 holds the new-mail ringtone row. This result carries the URI as a string
				// extra, and an empty or missing string means silent.
				TextItem ringtoneItem = (TextItem)items.get(6);
				String ringtoneUri = data.getStringExtra("com.zendato.email.ringtone.uristring");
				if (!TextUtils.isEmpty(ringtoneUri)) {
					Ringtone ringtone = RingtoneManager.getRingtone(this, Uri.parse(ringtoneUri));
					// When RingtoneManager cannot resolve the URI the row shows the silent label
					// but still stores the URI as its value.
					String title = ringtone != null ?  ringtone.getTitle(this) : getString(R.string.account_settings_ringtone_silent);
					ringtoneItem.title = formatRingtoneTitle(title);
					ringtoneItem.value = ringtoneUri;
				} else {
					ringtoneItem.title = formatRingtoneTitle(getString(R.string.account_settings_ringtone_silent));
					ringtoneItem.value = "";
				}
				
				// The value is saved after the row is updated, so the preference and the row
				// always end up with the same string ("" for silent).
				final SharedPreferences.Editor editor = prefs.edit();
				prefs.putRingtone(editor, ringtoneItem.value);
				AppSettings.commit(editor);
				
				settingsAdapter.notifyDataSetChanged();
			} catch (Exception ex) {
				Logger.error(TAG, "onActivityResult - Excepiton=[" + ex.getMessage() + "], requestCode=[" + requestCode + "]", ex); 
			}
			break;
		case REQUEST_SETTINGS_SYSTEM_SELECT_RINGTONE:
			try {
				TextItem ringtoneItem = (TextItem)items.get(6);
				// The system picker returns a Uri parcelable, and a null picked URI means the user
				// chose silent there.
				Uri pickedUri = (Uri)data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				if (pickedUri != null) {
					Ringtone ringtone = RingtoneManager.getRingtone(this, pickedUri);
					String title = ringtone != null ?  ringtone.getTitle(this) : getString(R.string.account_settings_ringtone_silent);
					ringtoneItem.title = formatRingtoneTitle(title);
					ringtoneItem.value = pickedUri.toString();
				} else {
					ringtoneItem.title = formatRingtoneTitle(getString(R.string.account_settings_ringtone_silent));
					ringtoneItem.value = "";
				}
				
				final SharedPreferences.Editor editor = prefs.edit();
				prefs.putRingtone(editor, ringtoneItem.value);
				AppSettings.commit(editor);
				
				settingsAdapter.notifyDataSetChanged();
			} catch (Exception ex) {
				Logger.error(TAG, "onActivityResult - Excepiton=[" + ex.getMessage() + "], requestCode=[" + requestCode + "]", ex); 
			}
			break;
		case REQUEST_SETTINGS_SENT_SELECT_RINGTONE:
			try {
				// Index 13 is the sent-mail ringtone row; this mirrors the new-mail case but saves
				// with putSentRingtone.
				TextItem ringtoneItem = (TextItem)items.get(13);
				String ringtoneUri = data.getStringExtra("com.zendato.email.ringtone.uristring");
				if (!TextUtils.isEmpty(ringtoneUri)) {
					Ringtone ringtone = RingtoneManager.getRingtone(this, Uri.parse(ringtoneUri));
					String title = ringtone != null ? ringtone.getTitle(this) : getString(R.string.account_settings_ringtone_silent);
					ringtoneItem.title = formatRingtoneTitle(title);
					ringtoneItem.value = ringtoneUri;
				} else {
					ringtoneItem.title = formatRingtoneTitle(getString(R.string.account_settings_ringtone_silent));
					ringtoneItem.value = "";
				}
				
				final SharedPreferences.Editor editor = prefs.edit();
				prefs.putSentRingtone(editor, ringtoneItem.value);
				AppSettings.commit(editor);
				
				settingsAdapter.notifyDataSetChanged();
			} catch (Exception ex) {
				Logger.error(TAG, "onActivityResult - Excepiton=[" + ex.getMessage() + "], requestCode=[" + requestCode + "]", ex); 
			}
			break;
		case REQUEST_SETTINGS_SENT_SYSTEM_SELECT_RINGTONE:
			try {
				// Same system-picker handling as the new-mail ringtone, applied to row 13 and
				// stored as the sent ringtone.
				TextItem ringtoneItem = (TextItem)items.get(13);
				Uri pickedUri = (Uri)data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				if (pickedUri != null) {
					Ringtone ringtone = RingtoneManager.getRingtone(this, pickedUri);
					String title = ringtone != null ? ringtone.getTitle(this) : getString(R.string.account_settings_ringtone_silent);
					ringtoneItem.title = formatRingtoneTitle(title);
					ringtoneItem.value = pickedUri.toString();
				} else {
					ringtoneItem.title = formatRingtoneTitle(getString(R.string.account_settings_ringtone_silent));
					ringtoneItem.value = "";
				}
				
				final SharedPreferences.Editor editor = prefs.edit();
				prefs.putSentRingtone(editor, ringtoneItem.value);
				AppSettings.commit(editor);
				
				settingsAdapter.notifyDataSetChanged();
			} catch (Exception ex) {
				Logger.error(TAG, "onActivityResult - Excepiton=[" + ex.getMessage() + "], requestCode=[" + requestCode + "]", ex); 
			}
			break;
		case REQUEST_SETTINGS_SELECT_THEME: 
			try {
				// Index 27 is the theme row, whose value holds the theme id as a decimal string
				// set in onCreate; a value that does not parse throws here and the catch skips the
				// update.
				final TextItem themeNameItem = (TextItem)items.get(27);
				final int originThemeId = Integer.valueOf(themeNameItem.value);
				// A missing extra defaults to theme 0, which themeNameResId shows with the default
				// name.
				final int themeId = data.getIntExtra("com.zendato.email.theme.new", 0);
				
				// The row label and value are refreshed even when the id is unchanged; saving and
				// re-theming happen only when it differs.
				themeNameItem.value = Integer.valueOf(themeId).toString();
				themeNameItem.title = getString(themeNameResId(themeId));
				
				if (originThemeId != themeId) {
					final SharedPreferences.Editor editor = prefs.edit();
					prefs.putThemeId(editor, themeId);
					AppSettings.commit(editor);
					
					// applyTheme runs before updateTitleBarBackground, so the title bar and
					// buttons are redrawn after the theme manager holds the new id; the change is
					// then announced and the list refreshed.
					settingsHelper.applyTheme(themeId);						
					updateTitleBarBackground(getResources().getConfiguration());
					
					AccountChangeNotifier.notifyThemeChanged(themeId);
					settingsAdapter.notifyDataSetChanged();
				}
			} catch (Exception ex) {
				Logger.error(TAG, "onActivityResult - Excepiton=[" + ex.getMessage() + "], requestCode=[" + requestCode + "]", ex); 
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Only when orientation is not pinned; unlike updateTitleBarBackground this touches just
		// the bar, not the two buttons.
		if (!forcePortrait) {
		    switch (newConfig.orientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				Logger.logState();
		    	titleBar.setBackgroundResource(settingsHelper.getThemeResource(R.drawable.title_bar_background_land));
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				Logger.logState();
		    	titleBar.setBackgroundResource(settingsHelper.getThemeResource(R.drawable.title_bar_background));
		    	break;
			default:
				break;
	    	}
		}
	}
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		try {
			// Screen type 2 pins the title bar to the portrait background for the life of this
			// activity.
			if (DisplayUtils.getDisplayInfo(this).getScreenType() == 2) {
				forcePortrait = true;
			} else {
				forcePortrait = false;
			}
			// The theme is applied before any view lookup so later getThemeResource calls use the
			// stored theme.
			settingsHelper.applyTheme(AppSettings.getInstance(this).getThemeId());
			
			inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
        	titleBar = (LinearLayout)findViewById(R.id.layout_title_bar);
        	backButton = (TextView)findViewById(R.id.btn_title_back);
        	backButton.setOnClickListener(titleButtonListener);
        	
        	nextButton = (TextView)findViewById(R.id.btn_title_next);
        	nextButton.setOnClickListener(titleButtonListener);
        	
        	listView = this.getListView();
        	listView.setDivider(null);
        	listView.setOnItemClickListener(itemClickListener);
        	listView.setOnItemLongClickListener(itemLongClickListener);
        	
        	prefs = AppSettings.getInstance(this);
        	CheckBoxItem item = null;
        	SpinnerItem spinnerItem = null;
        	
        	// Each row is built from its first constructor argument, which is also its list index,
        	// and a second argument 0 to 3 naming its position in its group. Reordering or
        	// inserting rows shifts the indices that onActivityResult uses.
        	item = new CheckBoxItem(0, 0, getString(R.string.settins_confirm_dialog_send_message), prefs.isSendConfirmEnabled());
    		items.add(item);
    		
    		item = new CheckBoxItem(1, 1, getString(R.string.settins_confirm_dialog_delete_message), prefs.isDeleteConfirmEnabled());
    		items.add(item);
    		
    		spinnerItem = new SpinnerItem(2, 1, false, 
    				this, R.array.settings_menu_style_entries, R.array.settings_menu_style_values, prefs.isNewMenuStyle() ? 1 : 0); 
    		items.add(spinnerItem);
    		
    		item = new CheckBoxItem(3, 1, getString(R.string.setting_sync_message_by_maually), prefs.isManualSyncEnabled());
    		items.add(item);
    		
    		item = new CheckBoxItem(4, 2, getString(R.string.setting_use_smart_mailboxes), prefs.isSmartMailboxesEnabled());
    		item.description = getString(R.string.message_smart_mailboxes_description);
    		items.add(item);
    		
    		item = new CheckBoxItem(5, 0, getString(R.string.account_settings_ringtone), prefs.isRingtoneEnabled());
    		item.actionText = getString(R.string.account_settings_notifications);
    		items.add(item);
    		
    		TextItem textItem = null;
    		// The row value keeps the raw stored URI even when it is empty, and the label shows
    		// the silent text when the URI is empty or does not resolve.
    		String rington = prefs.getRingtoneUri();
    		if (TextUtils.isEmpty(rington)) {
    			textItem = new TextItem(6, 1, formatRingtoneTitle(getString(R.string.account_settings_ringtone_silent)));
    		} else {
    			Ringtone ringtone = RingtoneManager.getRingtone(this, Uri.parse(rington));
    			String title = ringtone != null ?  ringtone.getTitle(this) : getString(R.string.account_settings_ringtone_silent);
    			textItem = new TextItem(6, 1, formatRingtoneTitle(title));
    		}
        	textItem.value = rington;
        	// The ringtone choice row is greyed out while the ringtone check box above it is off.
        	if (!prefs.isRingtoneEnabled()) {
        		textItem.enabled = false;
        	}
    		items.add(textItem);
    		
    		item = new CheckBoxItem(7, 1, getString(R.string.account_settings_vibrate_when_summary), prefs.isVibrateOnSummary());
    		items.add(item);
    		
    		item = new CheckBoxItem(8, 1, getString(R.string.settings_notify_mode_private), prefs.isPrivateNotifyMode());
    		items.add(item);
    		
    		spinnerItem = new SpinnerItem(9, 1, false, 
    				this, R.array.settings_led_color_entries, R.array.settings_led_color_values, prefs.getLedColor()); 
    		items.add(spinnerItem);
    		
    		item = new CheckBoxItem(10, 1, getString(R.string.setting_slient_noti_time), prefs.isSilentTimeEnabled());
    		items.add(item);
    		
    		String silentTimeText = null;
        	// A stored silent time must parse into exactly six parts in the order start flag,
        	// hour, minute, end flag, hour, minute; anything else shows the empty-time label.
        	String[] silentTime = AppSettings.parseSilentTime(prefs.getSilentTimeValue());
        	if (silentTime == null || silentTime.length != 6) {
        		silentTimeText = getString(R.string.setting_slient_noti_time_empty);
        		textItem = new TextItem(11, 1, formatRingtoneTitle(silentTimeText));
        	} else {
        		silentTimeText = formatSilentTimeFromStrings(silentTime[0], silentTime[1], silentTime[2], silentTime[3], silentTime[4], silentTime[5]);
        		textItem = new TextItem(11, 1, formatRingtoneTitle(silentTimeText));
        	}
        	// The silent-time row is disabled while the silent-time check box is off.
        	if (!prefs.isSilentTimeEnabled()) {
        		textItem.enabled = false;
        	}
    		items.add(textItem);
    		
    		item = new CheckBoxItem(12, 1, getString(R.string.settins_notify_rington_sent_message), prefs.isSentRingtoneEnabled());
    		items.add(item);
    		
    		String sentRington = prefs.getSentRingtoneUri();
    		// Same empty-or-unresolved handling as the new-mail ringtone, for row 13.
    		if (TextUtils.isEmpty(sentRington)) {
    			textItem = new TextItem(13, 2, formatRingtoneTitle(getString(R.string.account_settings_ringtone_silent)));
    		} else {
    			Ringtone ringtone = RingtoneManager.getRingtone(this, Uri.parse(sentRington));
    			String title = ringtone != null ?  ringtone.getTitle(this) : getString(R.string.account_settings_ringtone_silent);
    			textItem = new TextItem(13, 2, formatRingtoneTitle(title));
    		}
        	textItem.value = sentRington;
        	if (!prefs.isSentRingtoneEnabled()) {
        		textItem.enabled = false;
        	}
    		items.add(textItem);
    		
    		spinnerItem = new SpinnerItem(14, 3, false, 
    				this, R.array.settings_message_download_size_entries, R.array.settings_message_download_size_values, prefs.getDownloadSize());
    		spinnerItem.actionText = getString(R.string.settings_message_donwload_size_label);
    		items.add(spinnerItem);
    		
    		item = new CheckBoxItem(15, 0, getString(R.string.settins_message_show_tocc), prefs.isShowToCc());
    		item.actionText = getString(R.string.settings_message_list_view_label);
    		items.add(item);
    		
    		item = new CheckBoxItem(16, 1, getString(R.string.settings_message_thread_group), prefs.isThreadGroupEnabled());
    		items.add(item);
    		
    		spinnerItem = new SpinnerItem(17, 1, false, 
    				this, R.array.settings_message_list_font_size_entries, R.array.settings_message_list_font_size_values, prefs.getListFontSize());
    		items.add(spinnerItem);
    		
    		spinnerItem = new SpinnerItem(18, 1, false, 
    				this, R.array.settings_message_preview_line_entries, R.array.settings_message_preview_line_values, prefs.getPreviewLines());
    		items.add(spinnerItem);
    		
    		item = new CheckBoxItem(19, 2, getString(R.string.setting_preferences_start_messagelist), prefs.isStartInMessageList());
    		items.add(item);
    		
    		item = new CheckBoxItem(20, 0, getString(R.string.message_view_show_pictures_action), prefs.isShowPictures());
    		item.actionText = getString(R.string.setting_preferences_message_label);
    		items.add(item);
    		
    		item = new CheckBoxItem(21, 1, getString(R.string.setting_message_show_message_fit_screen), prefs.isFitToScreen());
    		items.add(item);
    		
    		spinnerItem = new SpinnerItem(22, 1, true, 
    				this, R.array.settings_message_fit_mode_entries, R.array.settings_message_fit_mode_values, prefs.getFitMode());
    		// The fit-mode spinner starts disabled when fit-to-screen is off.
    		if (!prefs.isFitToScreen())
    			spinnerItem.enabled = false;
    		items.add(spinnerItem);
    		
    		spinnerItem = new SpinnerItem(23, 1, false, 
    				this, R.array.settings_message_view_font_size_entries, R.array.settings_message_view_font_size_values, prefs.getViewFontSize());
    		items.add(spinnerItem);
    		
    		item = new CheckBoxItem(24, 1, getString(R.string.settins_message_zoombutton), prefs.isZoomControlsEnabled());
    		items.add(item);
    		
    		item = new CheckBoxItem(25, 2, getString(R.string.setting_finsish_message_view), prefs.isFinishOnMessageView());
    		items.add(item);
    		
    		spinnerItem = new SpinnerItem(26, 3, false, 
    				this, R.array.settings_compose_content_entries, R.array.settings_compose_content_values, prefs.isComposeHtml() ? 1 : 0); 
    		spinnerItem.actionText = getString(R.string.message_compose_content_label);
    		items.add(spinnerItem);
    		
    		int themeId = prefs.getThemeId();
    		// The theme id is stored as a string value so onActivityResult can compare the old and
    		// new ids.
    		textItem = new TextItem(27, 3, getString(themeNameResId(themeId)));
    		textItem.actionText = getString(R.string.setting_select_theme_title);
    		textItem.value = Integer.valueOf(themeId).toString();
    		items.add(textItem);
    		
    		item = new CheckBoxItem(28, 0, getString(R.string.setting_enable_multi_signature), prefs.isMultiSignatureEnabled());
    		item.actionText = getString(R.string.account_settings_signature_label);
    		// The multi-signature description appears only when the option is on, and then the
    		// single-signature row below is disabled.
    		if (prefs.isMultiSignatureEnabled()) {
    			item.description = getString(R.string.message_multi_signature_description);
    		}
    		items.add(item);
    		
    		SignatureItem signatureItem = new SignatureItem(this, prefs.getSignature()); 
    		if (prefs.isMultiSignatureEnabled())
    			signatureItem.enabled = false;
    		items.add(signatureItem);
    		
        	// The version row shows the package versionName, or "UnKnown" if the package manager
        	// cannot find this package.
        	try{
        		String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        		textItem = new TextItem(30, 3, getString(
        				R.string.setting_inotmal_notice_version_fmt, versionName));
        		items.add(textItem);
    		} catch (PackageManager.NameNotFoundException ex) {
    			Logger.warn(TAG, "onCreate - NameNotFoundException=[" + ex.getMessage() + "]");
    			textItem = new TextItem(30, 3, getString(
				R.string.setting_inotmal_notice_version_fmt, "UnKnown")); 
        		items.add(textItem);
    		}
        	
        	// Row 31 exists only in debug builds, so the list has 31 or 32 rows.
        	if (DebugSettings.isDebug) {
        		textItem = new TextItem(31, 3, 	
        				getString(R.string.debug_mode_title));
        		items.add(textItem);
        	}
        	
	        View header = inflater.inflate(R.layout.cell_empty_list_item, null);
	        header.setBackgroundColor(Color.rgb(223, 223, 223));
	        View footer = inflater.inflate(R.layout.cell_empty_list_item, null);
	        footer.setBackgroundColor(Color.rgb(223, 223, 223));
	        
	        // Header and footer are added before setAdapter. ListView positions seen by the item
	        // listeners are one higher than the matching index in items because of the header.
	        listView.addHeaderView(header);
	        listView.addFooterView(footer);
	        
			updateTitleBarBackground(getResources().getConfiguration());
			
        	settingsAdapter = (ListItemAdapter)createAdapter(this, items);
        	listView.setAdapter(settingsAdapter);
		} catch(Exception ex) {
			Logger.error(this, ex);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Detaching the adapter before clearing items stops the list from drawing rows that no
		// longer exist.
		setListAdapter(null);
		settingsAdapter = null;
		items.clear();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean completed = false;
		// Back on key down closes the screen with the slide animation; completed stays false, so
		// the method returns false for that key. Every other key or action goes to the superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode){
			case KeyEvent.KEYCODE_BACK:
				new StringBuilder("onKeyDown - keyCode=[").append(keyCode).append("]");
				Logger.logState();
				exitWithAnimation();
				break;
			default:
				completed = super.onKeyDown(keyCode, event);
				break;
			}
		} else {
			completed = super.onKeyDown(keyCode, event);
		}
		return completed;
	}
}
