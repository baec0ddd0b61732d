package com.zendato.email.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest {

    @Test
    public void cancelAllDropsTheResultWhileOtherTasksRunTheirHookChain() throws Exception {
        TaskExecutor executor = new TaskExecutor();
        final List<Object> delivered = new ArrayList<>();
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch ended = new CountDownLatch(1);
        BackgroundTask running = new BackgroundTask(executor) {
            @Override
            protected Object doInBackground() {
                started.countDown();
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    // cancelled
                } finally {
                    ended.countDown();
                }
                return "late";
            }

            @Override
            protected void onPostExecute(Object result) {
                delivered.add(result);
            }
        };
        running.execute();
        assertTrue(started.await(2, TimeUnit.SECONDS));
        executor.cancelAll();
        assertTrue(ended.await(2, TimeUnit.SECONDS));

        BackgroundTask next = new BackgroundTask(executor) {
            @Override
            protected Object runInBackground() {
                return "done";
            }

            @Override
            protected void onResult(Object result) {
                delivered.add(result);
            }
        };
        next.startSerial();
        for (int i = 0; i < 200 && delivered.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(running.isCancelled());
        assertEquals(List.of("done"), delivered);
    }
}
