package com.zendato.email.mailing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zendato.email.provider.EmailContent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListenerHubTest {

    @Test
    public void postedStatusReachesEachListenerOnTheLooperInOrder() {
        ListenerHub hub = new ListenerHub();
        List<String> seen = new ArrayList<>();
        StatusListener first = new Recorder("a", seen);
        StatusListener second = new Recorder("b", seen);
        hub.addMessageListener(first);
        hub.addMessageListener(second);
        hub.messageListeners.postMessageLong(1, 42L);
        assertEquals(0, seen.size());
        shadowOf(Looper.getMainLooper()).idle();
        hub.removeMessageListener(first);
        hub.messageListeners.postMessageText(1, 7L, "x");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("a:changed:42", "b:changed:42", "b:text:7"), seen);
    }

    @Test
    public void attachmentDownloadForADeletedAccountEndsWithoutCrashing() {
        MailingController controller = new MailingController(RuntimeEnvironment.getApplication());
        controller.openMailboxIds.add(Long.valueOf(5));
        new AttachmentDownloadTask(new AttachmentTracker(controller), 5, 99, 1, new EmailContent.Attachment(), 0).run();
        assertFalse(controller.openMailboxIds.contains(Long.valueOf(5)));
    }

    private static final class Recorder implements StatusListener {
        private final String name;
        private final List<String> seen;

        Recorder(String name, List<String> seen) {
            this.name = name;
            this.seen = seen;
        }

        @Override
        public void onStatusText(int code, long accountId, String statusText) {
            seen.add(name + ":text:" + accountId);
        }

        @Override
        public void onStatusFlag(int code, long accountId, boolean isVisible) {
            seen.add(name + ":flag:" + accountId);
        }

        @Override
        public void onStatusChanged(long accountId) {
            seen.add(name + ":changed:" + accountId);
        }
    }
}
