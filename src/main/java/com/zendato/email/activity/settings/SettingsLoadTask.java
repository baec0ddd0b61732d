/*
 * Fills the general settings fragment's item list on a background thread, then attaches a
 * SettingsAdapter to its list view. doInBackground appends rows in display order, reading current
 * values from preferenceStore and choosing rows by the tablet, large-display and compact flags.
 * onPostExecute runs on the UI thread and wires up the finished list. Each row carries an id,
 * which SettingsItemClickListener and ChoiceDialogListener switch on, and a second constructor
 * argument for its layout type.
 */
package com.zendato.email.activity.settings;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.LayoutInflater;

import com.zendato.email.R;
import com.zendato.email.util.DeviceUtils;

import java.util.ArrayList;

final class SettingsLoadTask extends AsyncTask {

	  final MailSettingsGeneralFragment fragment;

	  @Override
	  protected final Object doInBackground(Object[] aobj)
	  {
	      Resources resources = fragment.getResources();
	      // Rows are appended to fragment.items, which this method never clears, so the list must
	      // be empty before the task runs. Within each group the code passes 1 on the first row, 3
	      // on the last, 2 in between, and 4 on single rows that carry their own label.
	      fragment.items.add(new SettingsLabelItem(0, 1, fragment.getString(R.string.setting_confirm_dialog_send_message), fragment.preferenceStore.isConfirmSend()));
	      fragment.items.add(new SettingsLabelItem(1, 2, fragment.getString(R.string.setting_confirm_dialog_delete_message), fragment.preferenceStore.isConfirmDelete()));
	      if (DeviceUtils.isTablet(resources))
	      {
	          // Sets fragment.twoPane as a side effect, and only on tablets.
	          fragment.twoPane = fragment.preferenceStore.isTwoPaneEnabled();
	          fragment.items.add(new SettingsLabelItem(2, 2, fragment.getString(R.string.setting_ui_style_use_twopane), fragment.twoPane));
	      }
	      // In compact mode row 14 is left out, so row 3 takes type 3 instead of 2 to close the
	      // group.
	      if (!fragment.compact)
	      {
	          fragment.items.add(new SettingsLabelItem(3, 2, fragment.getString(R.string.setting_sync_message_by_maually), fragment.preferenceStore.isManualSync()));
	          fragment.items.add(new SettingsLabelItem(14, 3, fragment.getString(R.string.setting_preferences_start_messagelist), fragment.preferenceStore.isStartMessageList()));
	      } else
	      {
	          fragment.items.add(new SettingsLabelItem(3, 3, fragment.getString(R.string.setting_sync_message_by_maually), fragment.preferenceStore.isManualSync()));
	      }
	      // The variable is declared as SettingsItem so it can later hold the SettingsTextItem
	      // rows. label carries the section heading text for the group this row opens.
	      SettingsItem settingslabelitem = new SettingsLabelItem(7, 1, fragment.getString(R.string.message_view_show_pictures_action), fragment.preferenceStore.isShowPictures());
	      settingslabelitem.label = fragment.getString(R.string.setting_preferences_message_label);
	      fragment.items.add(settingslabelitem);
	      // Non-tablets with a large display and compact mode get the same three rows. Only the
	      // full branch adds the fit-to-screen, swipe and finish-view rows, and there row 18 takes
	      // type 2 so that row 6 closes the group.
	      if (!DeviceUtils.isTablet(resources) && resources.getBoolean(R.bool.display_large))
	      {
	          fragment.items.add(new SettingsSpinnerItem(5, 2, fragment.getString(R.string.setting_font_size_label), MailSettingsGeneralFragment.getFontSizeOptions(fragment.getResources()), fragment.preferenceStore.getMessageViewFontSize()));
	          fragment.items.add(new SettingsTextItem(19, 2, fragment.getString(R.string.setting_trust_show_pictures_list_label)));
	          fragment.items.add(new SettingsTextItem(18, 3, fragment.getString(R.string.setting_trust_block_spam_list_label)));
	      } else
	      if (fragment.compact)
	      {
	          fragment.items.add(new SettingsSpinnerItem(5, 2, fragment.getString(R.string.setting_font_size_label), MailSettingsGeneralFragment.getFontSizeOptions(fragment.getResources()), fragment.preferenceStore.getMessageViewFontSize()));
	          fragment.items.add(new SettingsTextItem(19, 2, fragment.getString(R.string.setting_trust_show_pictures_list_label)));
	          fragment.items.add(new SettingsTextItem(18, 3, fragment.getString(R.string.setting_trust_block_spam_list_label)));
	      } else
	      {
	          fragment.items.add(new SettingsSpinnerItem(5, 2, fragment.getString(R.string.setting_font_size_label), MailSettingsGeneralFragment.getFontSizeOptions(fragment.getResources()), fragment.preferenceStore.getMessageViewFontSize()));
	          fragment.items.add(new SettingsLabelItem(4, 2, fragment.getString(R.string.setting_message_show_message_fit_screen), fragment.preferenceStore.isFitToScreen()));
	          fragment.items.add(new SettingsLabelItem(8, 2, fragment.getString(R.string.setting_message_view_swipe_gesture), fragment.preferenceStore.isMessageViewSwipe()));
	          fragment.items.add(new SettingsTextItem(19, 2, fragment.getString(R.string.setting_trust_show_pictures_list_label)));
	          fragment.items.add(new SettingsTextItem(18, 2, fragment.getString(R.string.setting_trust_block_spam_list_label)));
	          fragment.items.add(new SettingsLabelItem(6, 3, fragment.getString(R.string.setting_finsish_message_view), fragment.preferenceStore.isFinishMessageView()));
	      }
	      settingslabelitem = new SettingsLabelItem(9, 1, fragment.getString(R.string.setting_message_thread_group), fragment.preferenceStore.isThreadGroup());
	      settingslabelitem.label = fragment.getString(R.string.setting_message_list_view_label);
	      fragment.items.add(settingslabelitem);
	      // Rows 5 and 10 share the same font-size options, but ChoiceDialogListener saves them to
	      // separate preferences by id.
	      fragment.items.add(new SettingsSpinnerItem(10, 2, fragment.getString(R.string.setting_font_size_label), MailSettingsGeneralFragment.getFontSizeOptions(fragment.getResources()), fragment.preferenceStore.getMessageListFontSize()));
	      fragment.items.add(new SettingsSpinnerItem(11, 2, fragment.getString(R.string.setting_message_preview_lablel), MailSettingsGeneralFragment.getPreviewLineOptions(fragment.getResources()), fragment.preferenceStore.getPreviewLines()));
	      // Compact mode leaves out the list swipe row 13, and row 12 always closes this group.
	      if (!fragment.compact)
	          fragment.items.add(new SettingsLabelItem(13, 2, fragment.getString(R.string.setting_message_list_swipe_gesture), fragment.preferenceStore.isMessageListSwipe()));
	      fragment.items.add(new SettingsLabelItem(12, 3, fragment.getString(R.string.setting_message_show_tocc), fragment.preferenceStore.isShowToCc()));
	      // Rows 15, 20 and 21 each get their own label. Their secondary text is a summary built
	      // from the stored download path, the stored lock pattern, and getThemeName respectively.
	      settingslabelitem = new SettingsTextItem(15, 4, fragment.getString(R.string.setting_attachment_default_download_path_label), MailSettingsGeneralFragment.getDownloadPathSummary(fragment.preferenceStore.getDownloadPath()));
	      settingslabelitem.label = fragment.getString(R.string.setting_attachment_download_path_title);
	      fragment.items.add(settingslabelitem);
	      settingslabelitem = new SettingsTextItem(20, 4, fragment.getString(R.string.setting_select_screen_lock_pattern), fragment.getString(MailSettingsGeneralFragment.getLockTypeLabelRes(fragment.preferenceStore.getLockPattern())));
	      settingslabelitem.label = fragment.getString(R.string.setting_select_screen_lock_title);
	      fragment.items.add(settingslabelitem);
	      String themeTitle = fragment.getString(R.string.setting_select_theme_title);
	      fragment.preferenceStore.getTheme();
	      settingslabelitem = new SettingsTextItem(21, 4, themeTitle, MailSettingsGeneralFragment.getThemeName());
	      settingslabelitem.label = fragment.getString(R.string.setting_select_new_theme_title);
	      fragment.items.add(settingslabelitem);
	      return null;
	  }

	  @Override
	  protected final void onPostExecute(Object obj)
	  {
	      // Runs on the UI thread only after doInBackground has returned, so the adapter is only
	      // ever given the fully built list.
	      MailSettingsGeneralFragment fragment1 = fragment;
	      MailSettingsGeneralFragment fragment2 = fragment;
	      LayoutInflater layoutinflater = fragment.inflater;
	      ArrayList arraylist = fragment.items;
	      fragment1.adapter = new SettingsAdapter(fragment2, layoutinflater, arraylist);
	      fragment.listView.setAdapter(fragment.adapter);
	  }

	  /**
	   * Outside code creates the task through the package-private constructor below, whose byte
	   * argument is ignored.
	   */
	  private SettingsLoadTask(MailSettingsGeneralFragment mailsettingsgeneralfragment)
	  {
	      super();
	      fragment = mailsettingsgeneralfragment;
	  }

	  SettingsLoadTask(MailSettingsGeneralFragment mailsettingsgeneralfragment, byte byte0)
	  {
	      this(mailsettingsgeneralfragment);
	  }

}
