package com.zendato.email.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.zendato.email.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The licence check that opening the mailbox runs: the server stand-in refuses, and so does the
 * check without a network; either way the licence page opens, and its close button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseCheckTest {

    /** Follows the started screens until the licence page (MailOptionResultActivity code 23) opens. */
    private static Intent awaitLicencePage(MailMessageActivity activity) throws Exception {
        for (int i = 0; i < 300; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null;
                    next = shadowOf(activity).getNextStartedActivity()) {
                if (MailOptionResultActivity.class.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
        }
        return null;
    }

    @Test
    public void openingTheMailboxChecksTheLicenceAndTheRefusalPageClosesBack() throws Exception {
        // The check runs off the main thread; the stand-in server refuses and the retry posted
        // one second later opens the licence page.
        MailMessageActivity activity = Robolectric.buildActivity(MailMessageActivity.class).setup().get();
        Intent started = awaitLicencePage(activity);
        assertNotNull(started);
        assertEquals(23, started.getIntExtra("com.zendato.eggmail.REQUEST_CODE", -1));

        MailOptionResultActivity page = Robolectric.buildActivity(MailOptionResultActivity.class, started)
                .setup().get();
        assertTrue(page.layoutHost.getCurrentFragment() instanceof MailLicenseChecker);

        page.findViewById(R.id.btn_check_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());

        // Without a network the server cannot be asked: the check does not pass either.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MailMessageActivity offline = Robolectric.buildActivity(MailMessageActivity.class).setup().get();
        assertNotNull(awaitLicencePage(offline));
    }
}
