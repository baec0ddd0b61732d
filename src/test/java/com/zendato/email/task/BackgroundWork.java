package com.zendato.email.task;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Closes the screens that a test opened, so that their listeners leave the shared controller, and
 * lets the background tasks they started end while the test's provider is still there: the task
 * pools are static and outlive the test, the provider does not.
 */
public final class BackgroundWork {

    private static final List<ActivityController<?>> SCREENS = new ArrayList<ActivityController<?>>();

    private BackgroundWork() {
    }

    /** Opens the screen as the system does, to be closed by the next drain(). */
    public static <A extends Activity> A open(Class<A> type, Intent intent) {
        ActivityController<A> screen = Robolectric.buildActivity(type, intent).setup();
        SCREENS.add(screen);
        return screen.get();
    }

    public static void drain() throws Exception {
        for (ActivityController<?> screen : SCREENS) {
            screen.pause().stop().destroy();
        }
        SCREENS.clear();
        Field field = BackgroundTask.class.getDeclaredField("POOL");
        field.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(null);
        for (int i = 0; i < 200 && pool.getActiveCount() > 0; i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
