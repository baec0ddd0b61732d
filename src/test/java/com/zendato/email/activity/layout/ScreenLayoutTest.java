package com.zendato.email.activity.layout;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zendato.email.R;
import com.zendato.email.activity.MailScreenLockActivity;
import com.zendato.email.activity.settings.MailSettingsLockPatternFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The screens' layout controller: the page a screen opens with is pushed into the pane of the
 * layout the screen sets, and back goes where the screen says.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenLayoutTest {

    @Test
    public void lockScreenShowsThePatternInItsPaneAndKeepsItOnBack() {
        MailScreenLockActivity activity = Robolectric.buildActivity(MailScreenLockActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.one_pane)
                instanceof MailSettingsLockPatternFragment);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }
}
