package com.zendato.email.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.activity.MailScreenLockActivity;
import com.zendato.email.common.PreferenceStore;
import com.zendato.email.view.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The lock pattern settings through their screens: the pattern set is the one the lock screen
 * asks for, and a wrong one is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private static final int SIZE = 300;

    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }


    /** Draws the cells, numbered row * 3 + column, as one stroke. */
    private static void draw(LockPatternView view, int... cells) {
        view.measure(View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, SIZE, SIZE);
        for (int i = 0; i < cells.length; i++) {
            float x = SIZE / 6f + (cells[i] % 3) * SIZE / 3f;
            float y = SIZE / 6f + (cells[i] / 3) * SIZE / 3f;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, action, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10 + 5, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    @Test
    public void patternSetIsAskedByTheLockScreenAndAWrongOneIsRefused() {
        FragmentActivity context = Robolectric.setupActivity(FragmentActivity.class);
        MailSettingsLockPatternFragment setup = MailSettingsLockPatternFragment.newInstance(context, "Back", 1);
        final boolean[] confirmed = {false};
        setup.setListener(new LockPatternCallback() {
            @Override
            public void onPatternCancelled() {
            }

            @Override
            public void onPatternConfirmed(boolean result) {
                confirmed[0] = result;
            }
        });
        host(setup);

        // Draw, continue, draw the same again, confirm.
        draw(setup.lockPatternView, 0, 3, 6, 7);
        assertTrue(setup.bottomRightButton.isEnabled());
        setup.bottomRightButton.performClick();
        draw(setup.lockPatternView, 0, 3, 6, 7);
        setup.bottomRightButton.performClick();
        assertTrue(confirmed[0]);
        assertFalse(PreferenceStore.getInstance(context).getLockPattern().isEmpty());

        MailScreenLockActivity lock = Robolectric.buildActivity(MailScreenLockActivity.class).setup().get();
        idle();
        LockPatternView pattern = lock.findViewById(R.id.lock_pattern);

        draw(pattern, 0, 1, 2, 5);
        assertFalse(lock.isFinishing());
        assertEquals(lock.getString(R.string.setting_select_screen_lock_screen_wrong_pattern),
                ((TextView) lock.findViewById(R.id.text_status)).getText().toString());

        draw(pattern, 0, 3, 6, 7);
        assertTrue(lock.isFinishing());
    }
}
