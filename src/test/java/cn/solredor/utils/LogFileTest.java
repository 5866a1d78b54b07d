/*
 * Checks that LogFile writes to lepai/voicetext-qq-.txt on external storage. Nothing is written
 * while logging is off or storage is not mounted, and each entry is appended after a time stamp.
 * The @After turns logging back on so a test that disabled it does not silence others.
 */
package cn.solredor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LogFileTest {
    @After
    public void tearDown() {
        LogFile.setLog(true);
    }

    @Test
    public void logAppendsEachReportAfterTheTime() throws Exception {
        // The folder is kept across calls; a former test's storage is not this one's.
        ReflectionHelpers.setStaticField(LogFile.class, "sLogPath", null);
        // Storage must be mounted before anything is written; the second test checks the removed
        // case.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(Environment.getExternalStorageDirectory(), "lepai/voicetext-qq-.txt");

        LogFile.setLog(false);
        LogFile.Loge("t", "hidden");
        assertFalse(file.exists());

        LogFile.setLog(true);
        LogFile.log("first");
        LogFile.Loge("t", "second");
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // Each entry is ++, an HH:mm:ss time, " - ", CRLF, then the text, with nothing after the
        // text, so one entry runs straight into the next.
        assertTrue(text, text.matches("\\+\\+\\d\\d:\\d\\d:\\d\\d - \r\nfirst\\+\\+\\d\\d:\\d\\d:\\d\\d - \r\nsecond"));
    }

    @Test
    public void logWritesNoFileWithoutMountedStorage() {
        // sLogPath is cleared so the folder is looked up again while storage is removed; neither
        // the lepai folder nor the file may be created.
        ReflectionHelpers.setStaticField(LogFile.class, "sLogPath", null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        LogFile.log("lost");
        assertEquals(false, new File(Environment.getExternalStorageDirectory(), "lepai").exists());
    }
}
