/*
 * Logs through static methods gated by a shared flag. Each enabled call first logs the
 * milliseconds since the previous one, and the error level also appends the message to a file on
 * external storage.
 */
package cn.solredor.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogFile {

	static final String TAG = "SDKLog";
	/**
	 * Defaults to on; setLog changes it for the whole process.
	 */
	public static boolean DebugMode = true;
	
	public static void setLog(boolean mode){
		DebugMode = mode;
	}
	
	public static void Logv(String tag,String txt){
		if(DebugMode){
			logtime();
			Log.v(tag,txt);			
		}
	}
	public static void Logw(String tag,String txt){
		if(DebugMode){
			logtime();
			Log.w(tag,txt);
		}
	}
	public static void Loge(String tag,String txt){
		if(DebugMode){
			logtime();
			// log() tags with the thread id rather than with tag.
			log(txt);
		}
	}
	public static void Logd(String tag,String txt){
		if(DebugMode){
			logtime();
			Log.d(tag,txt);
		}
	}
	/**
	 * Starts at zero, so the first delta logged is the full epoch time in milliseconds.
	 */
	public static long current_time = 0;
	public static void logtime(){
		Date d = new Date();
		long t = d.getTime();
		Log.d("time_delta", String.valueOf(t-current_time));
		current_time = t;
		
	}
	
	private static String sLogPath = null;
	public static String activity_finish_final=null;
	
	public static void log(String report) {
        final String fileName = "voicetext-qq-.txt";
        Log.e("lp" + "thread=" + Thread.currentThread().getId(), report);
        SimpleDateFormat formatter = new SimpleDateFormat ("HH:mm:ss - ", Locale.US);
        Date date = new Date();
        String currentTime = formatter.format(date);
        String state = Environment.getExternalStorageState();
        // Without mounted external storage, only the logcat entry is written.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            try {
            	
                // Rebuilds the directory if it vanished after the path was cached.
                if (sLogPath == null || !new File(sLogPath).exists()) {
                    sLogPath = Environment.getExternalStorageDirectory() + "/lepai";
                    new File(sLogPath).mkdir();
                }
                // Appends to the file; each entry is ++, the time, a line break and the report,
                // with no break after it.
                FileOutputStream fos = new FileOutputStream(new File(sLogPath, fileName), true);
                fos.write("++".getBytes());
                fos.write(currentTime.getBytes());
                fos.write("\r\n".getBytes());
                fos.write(report.getBytes());
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
