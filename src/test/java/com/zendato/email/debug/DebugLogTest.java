/*
 * Checks that DebugLog writes to its file only while the shared session is active. Calls made
 * before start and after stop must leave no trace in the file.
 */
package com.zendato.email.debug;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zendato.email.provider.AttachmentProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DebugLogTest {

    @Test
    public void theSessionWritesTheFileTheDebugScreenSends() throws Exception {
        // The test reads the log from this exact path under the attachment directory, so it must
        // match where the session writes.
        File logFile = new File(AttachmentProvider.getAttachmentDir(), "inomail_debug.log");
        DebugLogSession session = DebugLog.getSession();

        // Logged before start, so this line must not appear in the file.
        DebugLog.error("Before", "not recorded");
        session.start();
        assertTrue(session.isActive());
        DebugLog.error("Sync", "connect failed", new IllegalStateException("no route"));
        session.stop();
        DebugLog.error("After", "not recorded");

        assertFalse(session.isActive());
        String text = new String(Files.readAllBytes(logFile.toPath()), StandardCharsets.UTF_8);
        // Each entry takes the form "E/<tag>: <message>", and the exception's own message ("no
        // route") is written out as well.
        assertTrue(text, text.contains("E/Sync: connect failed"));
        assertTrue(text, text.contains("no route"));
        assertFalse(text, text.contains("not recorded"));
    }
}
