/*
 * Recording runs on its own thread, which writes the microphone's reads to the raw file until
 * stopRecordingAndConvertFile clears the volatile mRecording flag and joins that thread; only then
 * is the raw file read back in chunks through the LAME encoder. The AudioRecord is made on the
 * first start and reused by later ones until close releases it, so close belongs after the last
 * recording.
 */
package cn.voicerecord.Utils;

// A small working replacement for the voice recorder util: records 16-bit mono PCM from the
// microphone into a raw file and encodes it into an MP3 file with jump3r.

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AudioRecorder2Mp3Util {
    private static final String TAG = "AudioRecorder2Mp3Util";
    private static final int SAMPLE_RATE = 16000;

    private final String mRawPath;
    private final String mMp3Path;
    private AudioRecord mRecorder;
    private Thread mThread;
    private volatile boolean mRecording;

    public AudioRecorder2Mp3Util(Activity activity, String rawPath, String mp3Path) {
        mRawPath = rawPath;
        mMp3Path = mp3Path;
    }

    /** Starts recording into the raw file on a thread of its own. */
    public void startRecording() {
        if (mRecording) {
            return;
        }
        final int size = Math.max(4096, AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
        if (mRecorder == null) {
            mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        }
        mRecorder.startRecording();
        mRecording = true;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[size];
                try (OutputStream out = new FileOutputStream(mRawPath)) {
                    while (mRecording) {
                        int n = mRecorder.read(buffer, 0, buffer.length);
                        if (n > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                } catch (IOException e) {
                    Log.e(TAG, "recording failed", e);
                }
            }
        });
        mThread.start();
    }

    /** Stops recording and encodes the raw file; true when the MP3 file was written. */
    public boolean stopRecordingAndConvertFile() {
        if (mThread == null) {
            return false;
        }
        mRecording = false;
        try {
            mThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        mThread = null;
        mRecorder.stop();

        LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(SAMPLE_RATE, 16, 1, true, false),
                32, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        byte[] pcm = new byte[encoder.getPCMBufferSize()];
        byte[] mp3 = new byte[encoder.getMP3BufferSize()];
        try (InputStream in = new FileInputStream(mRawPath); OutputStream out = new FileOutputStream(mMp3Path)) {
            int n;
            while ((n = in.read(pcm)) > 0) {
                out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, n, mp3));
            }
            out.write(mp3, 0, encoder.encodeFinish(mp3));
        } catch (IOException e) {
            Log.e(TAG, "conversion failed", e);
            return false;
        } finally {
            encoder.close();
        }
        return new File(mMp3Path).length() > 0;
    }

    /** 1 gives the raw file's path, 2 the MP3 file's. */
    public String getFilePath(int type) {
        if (type == 1) {
            return mRawPath;
        }
        if (type == 2) {
            return mMp3Path;
        }
        return null;
    }

    /** Deletes the raw file (flag 1), the MP3 file (flag 2) or both (3). */
    public void cleanFile(int flags) {
        if ((flags & 1) != 0) {
            new File(mRawPath).delete();
        }
        if ((flags & 2) != 0) {
            new File(mMp3Path).delete();
        }
    }

    public void close() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }
}
