package com.zendato.email.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.zendato.email.R;
import com.zendato.email.activity.MailNotifyRingTone;
import com.zendato.email.common.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The themed message dialogs through the screens that show them: the mask decides the buttons,
 * and a button goes to the screen's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void ringtoneNoticeHasOnlyOkAndStaysAwayOnceDeclined() {
        Robolectric.buildActivity(MailNotifyRingTone.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals(View.VISIBLE, notice.findViewById(R.id.dialog_button1).getVisibility());
        assertEquals(View.GONE, notice.findViewById(R.id.dialog_button2).getVisibility());
        assertEquals(View.GONE, notice.findViewById(R.id.dialog_button3).getVisibility());

        // The "don't show again" box starts checked; OK keeps that choice.
        notice.findViewById(R.id.dialog_button1).performClick();
        assertFalse(notice.isShowing());
        assertFalse(AppSettings.getInstance(notice.getContext()).isRingtoneNoticeEnabled());

        ShadowDialog.reset();
        Robolectric.buildActivity(MailNotifyRingTone.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
