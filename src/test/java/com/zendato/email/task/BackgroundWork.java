package com.zendato.email.task;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Lets the background tasks that a test's screens started end while the test's provider is still
 * there: the task pools are static and outlive the test, the provider does not.
 */
public final class BackgroundWork {

    private BackgroundWork() {
    }

    public static void drain() throws Exception {
        Field field = BackgroundTask.class.getDeclaredField("POOL");
        field.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(null);
        for (int i = 0; i < 200 && pool.getActiveCount() > 0; i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
