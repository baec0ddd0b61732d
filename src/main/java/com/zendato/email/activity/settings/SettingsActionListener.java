/*
 * Callbacks that a host can set on the general settings fragment. When one is set,
 * SettingsItemClickListener routes row clicks here instead of launching its own screens, and
 * TitleBarClickListener forwards the left title button here.
 */
package com.zendato.email.activity.settings;

public interface SettingsActionListener {
    public void onLeftClick();
    public void onDownloadPathSelected(MailSettingsGeneralFragment fragment);
    public void onTrustListSelected(MailSettingsGeneralFragment fragment, int type);
    /**
     * op is 1 when no lock pattern is stored and 2 when one is.
     */
    public void onLockTypeSelected(MailSettingsGeneralFragment fragment, int op);
    public void onThemeSelected(MailSettingsGeneralFragment fragment, int type);
}
