/*
 * Reminds the user of upcoming matches with notifications. Starting or binding the service sets
 * checkTime, the reminder window in seconds, which defaults to 180. checkMatch, reached directly
 * or through the AIDL stub, starts a thread that repeatedly reads dir/data/signup.json. That file
 * is a JSON object keyed by numeric ids, with entries holding matchTime in epoch seconds and
 * matchName. Entries that have already started are dropped, entries within checkTime of their
 * start raise a notification and are dropped, and the pruned object is written back. Threads stop
 * once onDestroy sets the volatile destroyed flag.
 */
package cn.solredor.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import cn.solredor.newdida.AIDLMatchService;
import cn.solredor.newdida.R;
import cn.solredor.utils.DateUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchService extends Service {
	private static final int GRAY_SERVICE_ID = 456;
	private static final String TAG = MatchService.class.getName();
	private int checkTime;
	/**
	 * volatile so that polling threads see the flag that onDestroy sets on another thread.
	 */
	private volatile boolean destroyed;
	private AIDLMatchService.Stub binder = new AIDLMatchService.Stub() {
		@Override
		public void checkMatch(String path) throws RemoteException {
			// The remote call returns as soon as the polling thread has started.
			MatchService.this.checkMatch(path);

		}
	};


	@Override
	public void onCreate() {
		super.onCreate();
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as on a sticky restart, falls back to 180 seconds.
		checkTime = intent != null ? intent.getIntExtra("checkTime", 180) : 180;
		initService();
		return START_STICKY;
	}

	/**
	 * Puts the service in the foreground with an empty Notification under id 456 on API 18 and
	 * below, and on API 25 and up.
	 */
	void initService() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			startForeground(GRAY_SERVICE_ID, new Notification());
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
			// API 19-24 run without a foreground notification
			startForeground(GRAY_SERVICE_ID, new Notification());
		}

	}

	/**
	 * Reads the whole file, using available() as the buffer size, and decodes it as UTF-8; it
	 * returns null if reading fails.
	 */
	public String getJson(String path) {
		String json = null;
		try {
			InputStream im = new FileInputStream(path);

			int size = im.available();
			byte[] buffer = new byte[size];
			im.read(buffer);
			im.close();
			json = new String(buffer, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Starts a thread that polls dir/data/signup.json until the service is destroyed. Each call
	 * adds another polling thread.
	 */
	public void checkMatch(String dir) {
		// Copying checkTime keeps this thread's window fixed, even if a later bind or start
		// changes the field.
		final int checkTime = this.checkTime;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String path = dir + "/data/signup.json";

				File file = new File(path);
				while (!destroyed) {
					try {
						if (file.exists()) {
							String json = getJson(path);
							JSONObject jobj = new JSONObject(json);
							Iterator<String> keys = jobj.keys();
							while (keys.hasNext()) {
								String key = keys.next();
								JSONObject jitem = jobj.getJSONObject(key);
								int matchTime = jitem.getInt("matchTime");
								// Example with checkTime 180: for matchTime 1000 and now 900, the
								// offset is 100, so the entry is notified and removed; at now 700,
								// the offset is 300, so it is kept for a later pass; at now 1001,
								// it is removed silently.
								long nowTime = System.currentTimeMillis() / 1000;
								Log.d(TAG, String.valueOf(nowTime));
								final long timeOffset = matchTime - nowTime;
								if (nowTime > matchTime) {
									// Removing through the iterator leaves the entry out of the
									// object that is written back below.
									keys.remove();
									Log.d(TAG, "remove");
								} else if (timeOffset <= checkTime) {
									String text = String.format("您报名的%s比赛还有%s就要开始了，马上回来，等待入场了！", jitem.getString("matchName"), DateUtil.countTime((int) timeOffset));
									// Keys must be decimal integers, because each one becomes the
									// notification id and the channel id.
									showNotification(getApplicationContext(),
											Integer.parseInt(key),
											"比赛通知",
											text);
									keys.remove();
									Log.d(TAG, "比赛通知");
								}
							}
							// Writing back the pruned object means each match is notified at most
							// once.
							FileOutputStream fos = new FileOutputStream(file);
							fos.write(jobj.toString().getBytes());
							fos.close();
							// The file is polled every 30 seconds while it exists, and every 59
							// seconds while it is absent.
							Thread.sleep(1000 * 30);
						} else {
							Thread.sleep(59000);
						}
					} catch (InterruptedException e) {
						// Interruption ends the thread, while JSON and IO errors are only logged
						// and the loop continues.
						return;
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}

			}
		}).start();

	}

	/**
	 * NotificationChannel needs API 26, so the channel is created only there.
	 */
	private void showNotification(Context ctx, int id, String title, String text) {
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// Each notification id gets its own channel with high importance.
		String channelId = String.valueOf(id);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(channelId, "XXX_Name", NotificationManager.IMPORTANCE_HIGH);
			channel.enableLights(true);
			nm.createNotificationChannel(channel);
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, channelId);

		Intent intent = new Intent(ctx, AppActivity.class);
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);
		builder.setSmallIcon(R.drawable.icon)
				.setContentTitle(title)
				.setContentText(text)
				.setDefaults(Notification.DEFAULT_ALL)
				.setSmallIcon(R.drawable.icon)
				.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
				.setContentIntent(pIntent)
				.setFullScreenIntent(null, true)
				.setPriority(Notification.PRIORITY_HIGH)
				.setAutoCancel(true);
		// Reusing an id replaces the earlier notification for that match key.
		nm.notify(id, builder.build());
	}


	@Override
	public void onDestroy() {
		// Polling threads exit at their next loop check, which can come after their current sleep.
		destroyed = true;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding sets checkTime the same way a start command does.
		checkTime = intent.getIntExtra("checkTime", 180);
		return binder;

	}


}
