/*
 * Handles the actions of the general settings list. The left button goes back, and each item opens
 * its page over the list with a slide animation. Each page gets a new GeneralPageCallback that
 * holds this listener and the list fragment. When the page reports a result, the callback closes
 * the page through the activity and updates the list. The activity's layoutController must be set
 * up before any item is chosen.
 */
package com.zendato.email.activity.settings;

import com.zendato.email.R;

/**
 * Navigation for the general settings inside MailSettingsOptionActivity. The pages slide in over
 * the list, and their results come back through GeneralPageCallback.
 */
final class GeneralListener implements SettingsActionListener {

    GeneralListener(MailSettingsOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLeftClick() {
        activity.onBackPressed();
    }

    @Override
    public final void onDownloadPathSelected(MailSettingsGeneralFragment fragment) {
        // The page is built from the list fragment's theme manager and one of its string
        // resources, so the list fragment must still be attached when getString is called.
        final MailSettingsDownloadPathFragment page = MailSettingsDownloadPathFragment.newInstance(
                fragment.themeManager,
                fragment.getString(R.string.setting_message_download_size_default), 8);
        page.setListener(new GeneralPageCallback(this, fragment));
        // showFragment pushes the page onto the controller's stack and hides the list below it
        // until the page is popped.
        activity.layoutController.showFragment(page, R.anim.slide_to_left, R.anim.slide_from_right);
    }

    @Override
    public final void onTrustListSelected(MailSettingsGeneralFragment fragment, int type) {
        final MailSettingsTrustSenderFragment page =
                MailSettingsTrustSenderFragment.newInstance(activity, fragment.themeManager, type);
        page.setCallback(new GeneralPageCallback(this, fragment));
        activity.layoutController.showFragment(page, R.anim.slide_to_left, R.anim.slide_from_right);
    }

    @Override
    public final void onLockTypeSelected(MailSettingsGeneralFragment fragment, int op) {
        final MailSettingsLockPatternFragment page =
                MailSettingsLockPatternFragment.newInstance(activity, fragment.themeManager, op);
        page.setListener(new GeneralPageCallback(this, fragment));
        activity.layoutController.showFragment(page, R.anim.slide_to_left, R.anim.slide_from_right);
    }

    @Override
    public final void onThemeSelected(MailSettingsGeneralFragment fragment, int type) {
        final MailSettingsThemeFragment page =
                MailSettingsThemeFragment.newInstance(activity, fragment.themeManager, type);
        page.setCallback(new GeneralPageCallback(this, fragment));
        activity.layoutController.showFragment(page, R.anim.slide_to_left, R.anim.slide_from_right);
    }

    final MailSettingsOptionActivity activity;
}
