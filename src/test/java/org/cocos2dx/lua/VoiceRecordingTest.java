/*
 * Records from a synthetic microphone through AppActivity's voice bridge and checks the MP3 that
 * stopping produces. ShadowAudioRecord's source is replaced by a generated tone for the test and
 * cleared afterwards, so no other test reads it. stopAndCheck expects a file of more than 100
 * bytes that starts with an ID3 tag or an MPEG frame sync (0xff, then the top three bits set), and
 * expects the raw PCM file to be gone.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecordingTest {
    @After
    public void clearMicrophone() {
        ShadowAudioRecord.clearSource();
    }

    /** Lets the recording run for a moment, stops it and checks the MP3 that comes out. */
    private static File stopAndCheck() throws Exception {
        // Gives the recording thread time to write some PCM before stopping.
        Thread.sleep(300);
        assertTrue(AppActivity.StopVoiceRecording());
        File mp3 = new File(AppActivity.GetVoiceMp3File());
        byte[] head = Files.readAllBytes(mp3.toPath());
        assertTrue(head.length > 100);
        assertTrue(new String(head, 0, 3, "ISO-8859-1").equals("ID3")
                || ((head[0] & 0xff) == 0xff && (head[1] & 0xe0) == 0xe0));
        assertFalse(new File(AppActivity.s_rawFile).exists());
        return mp3;
    }

    @Test
    public void aRecordingBecomesAnMp3AndTheNextOneReplacesIt() throws Exception {
        GameHost.start();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Fills the buffer with a 440 Hz sine at amplitude 8000, as 16-bit samples at
                // 16000 Hz with the low byte first; the sample counter carries over between reads,
                // so the tone stays continuous.
                for (int i = offset; i + 1 < offset + size; i += 2, sample++) {
                    short v = (short) (8000 * Math.sin(sample * 2 * Math.PI * 440 / 16000));
                    data[i] = (byte) v;
                    data[i + 1] = (byte) (v >> 8);
                }
                try {
                    // Sleeps for as long as the bytes handed over would take in real time: 16000
                    // two-byte samples per second is 32 bytes per millisecond, so 4096 bytes take
                    // 128 ms.
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        AppActivity.StartVoiceRecording();
        File first = stopAndCheck();
        AppActivity.StartVoiceRecording();
        // Starting a new recording deletes the previous MP3.
        assertFalse(first.exists());
        stopAndCheck();

        // Stopping when nothing is recording reports false.
        assertFalse(AppActivity.StopVoiceRecording());
    }
}
