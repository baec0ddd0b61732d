/*
 * Returns the chosen theme code to whoever started the option activity. A selection reuses the
 * activity's intent, marks it EDIT, puts the code under THEME, sets RESULT_OK and backs out.
 * Cancel only backs out.
 */
package com.zendato.email.activity;

import android.app.Activity;
import android.content.Intent;

import com.zendato.email.activity.settings.ThemeCallback;

final class ThemeResultListener implements ThemeCallback {
    final MailOptionResultActivity activity;

    ThemeResultListener(MailOptionResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        activity.onBackPressed();
    }

    @Override
    public final void onThemeSelected(int themeCode) {
        Intent intent = activity.getIntent();
        intent.setAction("android.intent.action.EDIT");
        intent.putExtra("com.zendato.email.THEME", themeCode);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.onBackPressed();
    }
}
