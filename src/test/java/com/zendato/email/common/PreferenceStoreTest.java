/*
 * Checks that values written through a PreferenceStore editor are read back unchanged by
 * AppSettings, ThemeSettings and the store itself, and that quiet hours survive a
 * format-then-parse round trip. Before each test, the singleton field of all three classes is
 * cleared by reflection. Without that, each getInstance would return an object built over an
 * earlier test's application.
 */
package com.zendato.email.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendato.email.util.ThemeSettings;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    /** Robolectric gives every test a new application; the stores are per-process singletons. */
    @Before
    public void forgetStoresOfEarlierTests() throws Exception {
        // getDeclaredField throws NoSuchFieldException if any of the three classes lacks a field
        // named "instance", which fails every test in setup. Passing null as the receiver works
        // because the field is static.
        for (Class<?> type : new Class<?>[] {PreferenceStore.class, AppSettings.class, ThemeSettings.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void settingsWrittenByTheFragmentsAreReadByTheOtherScreens() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore store = PreferenceStore.getInstance(context);
        SharedPreferences.Editor editor = store.edit();
        store.putThemeId(editor, 2);
        store.setRingtone(editor, "content://media/ring/7");
        store.setSilentTimeEnabled(editor, true);
        store.setPrivateMode(editor, true);
        // Nothing written to the editor is visible to the other readers until this commit.
        PreferenceStore.commit(editor);

        AppSettings settings = AppSettings.getInstance(context);
        assertEquals(2, settings.getThemeId());
        assertEquals("content://media/ring/7", settings.getRingtoneUri());
        assertTrue(settings.isSilentTimeEnabled());
        assertTrue(settings.isPrivateNotifyMode());
        assertEquals(2, ThemeSettings.getInstance(context).getThemeIndex());
        // The flag set through setSilentTimeEnabled reads back here under its quiet-hours name.
        assertTrue(store.isQuietHoursEnabled());
    }

    @Test
    public void quietHoursAreStoredInTheFormTheServiceParses() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore store = PreferenceStore.getInstance(context);
        SharedPreferences.Editor editor = store.getEditor();
        // formatQuietHours takes six ints. For the values 1, 10, 30, 0, 7, 5, the stored text must
        // parse back to those same six numbers, and AppSettings must return them as the strings
        // "1" to "5".
        store.putQuietHours(editor, PreferenceStore.formatQuietHours(1, 10, 30, 0, 7, 5));
        PreferenceStore.commit(editor);

        assertArrayEquals(new Integer[] {1, 10, 30, 0, 7, 5}, PreferenceStore.parseQuietHours(store.getQuietHours()));
        assertArrayEquals(new String[] {"1", "10", "30", "0", "7", "5"},
                AppSettings.parseSilentTime(AppSettings.getInstance(context).getSilentTimeValue()));
        // parseQuietHours returns null for empty text, for fewer than six fields ("1,10,30"), and
        // for any field that is not a number ("x").
        assertNull(PreferenceStore.parseQuietHours(""));
        assertNull(PreferenceStore.parseQuietHours("1,10,30"));
        assertNull(PreferenceStore.parseQuietHours("1,x,30,0,7,5"));
    }
}
