/*
 * Hosts a cocos2d-x Lua game and exposes device, media, sharing, login and dialog services to it,
 * mostly as static methods that reach the live activity through self, which onCreate sets. Image
 * picking is split across calls: selLocalImage or takePicture stores the Lua callback and target
 * in statics, then onActivityResult sends the image to a crop screen and finally saves it and
 * calls Lua with its path. Deep-link payloads arriving before Lua registers a handler through
 * setWebCallback are queued in s_webData and replayed in order once it does. A battery receiver
 * and a signal listener keep s_nPower and s_nSignal current for polling. A background thread ends
 * the process once the activity has stayed paused for two minutes.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import cn.solredor.hall.restart.RestartAPPTool;
import cn.solredor.helper.BaiduLocationHelper;
import cn.solredor.helper.LocationHelper;
import cn.solredor.helper.PermissionUtils;
import cn.solredor.loginchannel.LoginUtils;
import cn.solredor.newdida.AIDLMatchService;
import cn.solredor.service.MatchService;
import cn.solredor.statusbar.Utils;
import cn.solredor.update.UpdateManager;
import cn.solredor.utils.LogFile;
import cn.sharesdk.ShareSDKUtils;
import cn.voicerecord.Utils.AudioRecorder2Mp3Util;

import com.baidu.mapapi.SDKInitializer;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import net.sourceforge.simcpux.Util;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib.Cocos2dxWebViewHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Many static helpers below dereference self or s_WeChatApi, so they must not run before onCreate
 * has assigned both.
 */
public class AppActivity extends Cocos2dxActivity {
	/**
	 * Null until onCreate runs; Thirdparty_Login checks for that, while most other static helpers
	 * assume it is set.
	 */
	public static AppActivity self;
	/**
	 * Target file for the cropped image; the same string is passed back to Lua as the result once
	 * the file is written.
	 */
	public static String  s_selLocalImagePathname;
	/**
	 * Camera output file from takePicture, reused as the crop source when the capture result comes
	 * back.
	 */
	public static Uri     s_takePictureUri;
	/**
	 * Deep-link payloads held until Lua registers a handler; created or emptied in onCreate and
	 * drained by setWebCallback.
	 */
	public static Vector<String> s_webData;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult tells the flows apart by
	 * these, so the values must stay distinct.
	 */
	private static int    RESULT_LOAD_IMAGE     = 1;
	private static int    RESULT_CROP_IMAGE     = 2;
	private static int    RESULT_TAKE_PICTURE     = 3;
	/**
	 * Taken from the web-view helper so web file-chooser results land in the RESULT_CHOOSE_PICTURE
	 * branch of onActivityResult.
	 */
	private static int    RESULT_CHOOSE_PICTURE = Cocos2dxWebViewHelper.RESULT_CHOOSE_PICTURE;
	/**
	 * Filled once in onCreate from the Wi-Fi connection and returned by getLocalIpAddress; later
	 * network changes are not picked up.
	 */
	static String hostIPAdress = "0.0.0.0";

	
	/**
	 * Battery percentage written by BatteryReceiver and read through getCurrPower; stays 100 until
	 * the first battery broadcast arrives.
	 */
	public static int s_nPower  = 100;
	/**
	 * Signal quality on a 0-100 scale written by MyPhoneStateListener; stays 100 until the first
	 * signal event.
	 */
	public static int s_nSignal = 100;
    /**
     * Kept in fields so the listener stays reachable, and so onDestroy can unregister the receiver
     * and stop the observer.
     */
    TelephonyManager  Tel;
    MyPhoneStateListener MyListener;
    BatteryReceiver   mBatteryReceiver;
    private RotationObserver mRotationObserver;
    
	public static String s_thirdparty_userId   = "";
	public static String s_thirdparty_token    = "";
	/**
	 * Only s_thirdparty_token and s_thirdparty_userId are readable through sdkutil_kv.
	 */
	public static String wx_auth_code          = "";
	public static String s_wxOnRespString      = "";
	/**
	 * Set by wxauth together with s_wx_auth_appid.
	 */
	public static int    s_wx_auth_cb          = 0;
	public static String s_wx_auth_appid       = "";

	public static IWXAPI s_WeChatApi;
	/**
	 * Set by setLandscape; onResume and RotationObserver re-apply a landscape orientation only
	 * while it is true.
	 */
	private static boolean s_bLandscape = false;
	/**
	 * Zero while the activity is in the foreground; onPause stores the wall-clock milliseconds and
	 * ExitThread measures the pause from it.
	 */
	protected long mPauseTime = 0;
	/**
	 * Remembered so ResetUIStatus can re-apply the last status-bar visibility and text colour.
	 */
	private boolean mShowStatusBar = false;
    private boolean mStatusBarTextLight = false;
	public static int getCurrPower() { return s_nPower; }

	/**
	 * Reads the launcher label from the package manager; any exception, from the lookup or from
	 * the String cast, leaves the result empty.
	 */
	public static String getAppName() {
		Activity activity = Cocos2dxHelper.getActivity();
		String     appName  = "";
		
		try {
			PackageManager packManager = activity.getPackageManager();
			ApplicationInfo appInfo    = activity.getApplicationInfo();

			appName  = (String) packManager.getApplicationLabel(appInfo);
		} catch(Exception x) {
		}
		return appName;
	}
	
	/**
	 * Package name of the running app, or "" if the lookup throws.
	 */
	public static String getBundleId() {
		Activity activity  = Cocos2dxHelper.getActivity();
		String   bundleId  = "";
		
		try {			
			bundleId = activity.getPackageName();
		} catch(Exception x) {
		}
		return bundleId;
	}

	public static int getCurrSignal() { return s_nSignal; }
	public static int getOrigin()  { return getOrigin(self); }
	
	/**
	 * Channel number from the manifest meta-data LP_CHANNEL_ID. Example: an integer entry 1005
	 * becomes "1005" and then 1005. A missing entry reads as "0", and a failed lookup gives ""
	 * which parseInt rejects, so both end as 0.
	 */
	public static int getOrigin(Context c) {
		String strChannelId = getApplationMetaData(c, "LP_CHANNEL_ID");
		int origin   = 0;
		
		try {
			origin = Integer.parseInt(strChannelId);
		} catch(NumberFormatException e) {
			e.printStackTrace();
		}
		return origin;
	}
	
	//查询初始化值
	public static int sdkutil_getInitValue(int key){
		return -1;
	}
	
	//查询KV
	public static String sdkutil_kv(String key){
		String res = "";
		if (key.compareToIgnoreCase("thirdparty_token") == 0) {
			res = s_thirdparty_token;
		} else if (key.compareToIgnoreCase("thirdparty_userid") == 0) {
			res = s_thirdparty_userId;
		}
		return res;
	}

	public static String s_lastAccount = "";
	
	/**
	 * Only remembers the account name; repeating the same account changes nothing.
	 */
	public static void xgRegisterPush(String account) {
		Log.d("AppActivity.java", "xgRegisterPush(" + account + ")");
		if (!s_lastAccount.equals(account)) {
			s_lastAccount = account;
		}
	}
	
	/**
	 * Returns null when the file does not exist. Otherwise it lowers JPEG quality by 10 per pass,
	 * with a floor of 20, and decodes the last encoding. Example: 350 KB at 100, 180 KB at 90, 95
	 * KB at 80 stops at 80; a picture still above 100 KB at 20 is kept at quality 20.
	 */
	private static Bitmap compressImage(String strPicPath) {
		File picFile = new File(strPicPath);
		Bitmap bitmap = null;
		
		if (!picFile.exists()) {
			return bitmap;
		}
		
		int options = 100;  
        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
        Bitmap image = BitmapFactory.decodeFile(strPicPath);
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);           //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中  
        while (options > 20 && baos.toByteArray().length > 100 * 1024) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            options -= 10;  
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);  
        }  
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());  
        bitmap = BitmapFactory.decodeStream(bais);
        
        return bitmap;
	}
	
	/**
	 * Nothing is sent when the picture file does not exist. A non-empty URL shares a web page and
	 * the picture only becomes its thumbnail; an empty URL shares the compressed picture itself.
	 */
	public static void ShareImage_WeChat(String transaction, String strPicPath, String strShareTitle, String strShareMsg, boolean isWeChatTimeline, String strShareUrl) {
		File picFile = new File(strPicPath);
		if (picFile.exists()) {
			WXMediaMessage 	msg 	= new WXMediaMessage(); 
           
			if (!(strShareUrl.isEmpty())) {
				//分享网页
				WXWebpageObject wbObj = new WXWebpageObject(); 
				wbObj.webpageUrl = strShareUrl;
				msg.mediaObject = wbObj;
			} else {
				//分享图片
				Bitmap     bitmap = compressImage(strPicPath);
		        WXImageObject imageObj = new WXImageObject(bitmap);
				
				msg.mediaObject = imageObj;
			}
			msg.title 		 		 = strShareTitle; 
	        msg.description  		 = strShareMsg; 

	        // Decoded again at full size just for the thumbnail; it is recycled once the thumbnail
	        // bytes have been taken.
	        Bitmap bmp = BitmapFactory.decodeFile(strPicPath);
	        // Integer scale chosen so the thumbnail is about 80 px wide. Example: a 1080x1920
	        // image gives factor 13, which makes an 83x147 thumbnail. A picture under 80 px wide
	        // keeps its size (factor 1).
	        int    nScaleFactor = Math.max(1, bmp.getWidth() / 80);  
	        
	        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth()/nScaleFactor, bmp.getHeight()/nScaleFactor, true);  
	        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);  
	        bmp.recycle();  
	        
	        SendMessageToWX.Req req = new SendMessageToWX.Req(); 
	        // The transaction string goes into the request so the matching response can be
	        // identified; buildTransaction produces such values.
	        req.transaction = transaction; 
	        req.message 	= msg; 
	        // isWeChatTimeline chooses between posting to the timeline and sending into a chat
	        // session.
	        req.scene 		= isWeChatTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession; 
	        s_WeChatApi.sendReq(req);
		}
	}

	/**
	 * Appends the current millisecond time to the type. Example: type "img" at time 1234 gives
	 * "img1234"; a null type gives just "1234".
	 */
	public static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}


	// param: luaCallbackFunction
	public static int     s_selLocalImageLuaCallbackFunction = 0;
	/**
	 * Crop output size handed to the crop screen in onActivityResult.
	 */
	public static int     s_selLocalImageWidth              = 0;
	public static int     s_selLocalImageHeight             = 0;
	/**
	 * Zero means no handler yet: onNewIntent and RunAndShowUI queue payloads until it is positive.
	 */
	public static int     s_webLuaCallbackFunction          = 0;	

	/**
	 * The request is kept in statics because its result comes back later in onActivityResult; a
	 * second call before then overwrites the first request's callback and target.
	 */
	public static void selLocalImage(int luaCallbackFunction, String pathname, int width, int height) {
		s_selLocalImageLuaCallbackFunction = luaCallbackFunction;
		s_selLocalImagePathname = pathname;
		s_selLocalImageWidth = width;
		s_selLocalImageHeight = height;

		final Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
		self.startActivityForResult(intent, RESULT_LOAD_IMAGE);
	}

	public static Uri pathname2uri(final String pn) {
    	File vFile = new File(pn);
    	if (vFile.exists()) {
    		vFile.delete();
    	} else {
    		File vDirPath = vFile.getParentFile();
    		vDirPath.mkdirs();
    	}
    	return Uri.fromFile(vFile);
	}

	/**
	 * The camera writes temp.jpg at the external-storage root, and the crop step later saves the
	 * final picture to pathname at width by height.
	 */
	public static void takePicture(int luaCallbackFunction, String pathname, int width, int height) {
		s_selLocalImageLuaCallbackFunction = luaCallbackFunction;
		s_selLocalImagePathname = pathname;
		s_selLocalImageWidth = width;
		s_selLocalImageHeight = height;
		
		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String imgPath = getSDCardPath() + "temp.jpg";
    	s_takePictureUri = pathname2uri(imgPath);
    	intent.putExtra(MediaStore.EXTRA_OUTPUT, s_takePictureUri);
		self.startActivityForResult(intent, RESULT_TAKE_PICTURE);
	}
	
	/**
	 * Registers the handler, replays every queued payload to it in arrival order, then clears the
	 * queue so each one is delivered once.
	 */
	public static void setWebCallback(int luaCallbackFunction) {
		s_webLuaCallbackFunction = luaCallbackFunction;
		for (int i = 0; i < s_webData.size(); i++) {
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(s_webLuaCallbackFunction, s_webData.elementAt(i));
		}
		s_webData.clear();
	}

	/**
	 * True only when the Wi-Fi network reports itself connected; mobile data does not count.
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  

		return wifiNetworkInfo.isConnected();
	}
	
	/**
	 * Maps RSSI linearly from -100..-55 dBm onto 0..100. Example: -70 gives (-70 + 100) * 100 / 45
	 * = 66.7, truncated to 66; -100 or lower gives 0 and -55 or higher gives 100.
	 */
	public static int calculateSignalLevel(int rssi, int numLevels) {
		final int MIN_RSSI = -100;
		final int MAX_RSSI = -55;
			
		int level = 100;
	        
		if (rssi <= MIN_RSSI) {
			level = 0;
		} else if (rssi >= MAX_RSSI) {
			level = 100;
		} else {
			float inputRange  = (MAX_RSSI - MIN_RSSI);
			float outputRange = 100;
	            
			level = (int) ((rssi - MIN_RSSI) * outputRange / inputRange);
		}
	        
		return level;
	}
	
	private static final String TAG = AppActivity.class.getSimpleName();
	/**
	 * Raw recording path from the last StopVoiceRecording; StartVoiceRecording deletes that file
	 * before recording again.
	 */
	public static String s_rawFile = null;
	@Override 
	protected void onCreate(final Bundle savedInstanceState) 
	{ 
		// The order below matters: SDKs start first, self is set before anything that uses the
		// static helpers, and listeners are registered last so onDestroy can undo them.
		super.onCreate(savedInstanceState); 

		SDKInitializer.initialize(getApplicationContext());
		ShareSDKUtils.prepare();
		LoginUtils.onCreate(this);

		self = this;

		// REQUEST_PERMISSIONS is an instance field initialised at construction, so it is already
		// filled here.
		requestMorePermissions(REQUEST_PERMISSIONS);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
        // Debug builds only: without Wi-Fi or Ethernet a dialog offers to open Wi-Fi settings, and
        // OK also ends the process; Cancel carries on starting up.
        if (nativeIsDebug() && !isNetworkConnected()) {
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle("Warning");
            builder.setMessage("Please open WIFI for debuging...");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					AppActivity.this.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
					AppActivity.this.finish();
					System.exit(0);
				}
			});
            builder.setNegativeButton("Cancel", null);
            builder.setCancelable(true);
            builder.show();
        }

		hostIPAdress = getHostIpAddress();
		
		final int        origin = getOrigin();
		// The update check receives the channel number from the manifest.
		final UpdateManager um = new UpdateManager(this, null, origin);
		um.checkUpdate();
		
		BaiduLocationHelper.getInstance(this);
		LocationHelper.getInstance(this);
		// The exit watchdog runs for the life of the process and checks once per second.
		new Thread(new ExitThread()).start();

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        mBatteryReceiver = new BatteryReceiver();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
        // right after registering.
        registerReceiver(mBatteryReceiver, intentFilter);
        MyListener     = new MyPhoneStateListener();  
        Tel            = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);  
        Tel.listen(MyListener,PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);  
        
		// The same string constant registers the sharing API here and is the scheme prefix
		// recognised in deep links below and in onNewIntent.
		s_WeChatApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");  
		s_WeChatApi.registerApp("YOUR_WECHAT_APP_ID");
		// s_webData is static and can outlive an earlier instance in the same process, so stale
		// payloads are dropped here.
		if (s_webData == null) {
			s_webData = new Vector<String>();
		} else {
			s_webData.clear();
		}
		
		// A launch by deep link queues the data with its scheme prefix stripped; Lua receives it
		// once setWebCallback registers a handler.
		Intent it = this.getIntent(); 
		if (it != null) {
			String d = it.getDataString();
			if (d != null) {
				String head = "YOUR_WECHAT_APP_ID://";
				if (d.startsWith(head)) {
					s_webData.add(d.substring(head.length()));
				}
			}
		}
		
		// The observer's Handler is created on the thread running onCreate, so onChange is
		// delivered there.
		mRotationObserver = new RotationObserver(new Handler());
		mRotationObserver.startObserver();
	}
	
	@Override
	protected void onDestroy() {
        // Undoes the registrations made in onCreate; System.exit after the login hook then ends
        // the whole process, so no static state carries over to a later launch.
        unregisterReceiver(mBatteryReceiver);
        mRotationObserver.stopObserver();
		super.onDestroy();
		LoginUtils.onDestroy(this);
		System.exit(0); 
	}

	/**
	 * Counts only Wi-Fi, plus Ethernet when the platform defines TYPE_ETHERNET, found through
	 * reflection; an active mobile network returns false. Example: on mobile data only, a debug
	 * build shows the Wi-Fi warning.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			Boolean beConnected = false;
			if (networkInfo != null) {
				List<Integer> acceptNetworkType = new ArrayList<Integer>();
				
				acceptNetworkType.add(ConnectivityManager.TYPE_WIFI);
				try {
					Class<ConnectivityManager> cmClass = ConnectivityManager.class;
					Field networkTypeField = cmClass.getDeclaredField("TYPE_ETHERNET");
					Object v = networkTypeField.get(null);  
					if (v instanceof Integer) { 
						acceptNetworkType.add((Integer) v);
					}
				} catch (NoSuchFieldException e) {
					
				} catch (IllegalAccessException iae)  {		// can not happen
					throw new RuntimeException(iae);
				}
				
				if (acceptNetworkType.contains(networkInfo.getType())) {
					beConnected = true;
				}
			}
			return beConnected;
		}
		return false;
	}

	public String getHostIpAddress() { 
		  WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		  WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		  int ip = wifiInfo.getIpAddress();
		   
		  return ((ip & 0xFF) + "." +((ip >>>= 8) & 0xFF) + "." +((ip >>>= 8) & 0xFF) + "." +((ip >>>= 8) & 0xFF));
	 }
	
	public static String getLocalIpAddress() {
		return hostIPAdress;
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The login hook sees every result first; the branches below then handle the pick or
		// camera, crop and web-chooser flows.
		super.onActivityResult(requestCode, resultCode, data);
		LoginUtils.onActivityResult(requestCode, resultCode, data);
		
		// A successful pick or capture goes on to the crop screen; a cancelled one matches no
		// later branch, is only logged, and Lua is not called.
		if ((requestCode == RESULT_LOAD_IMAGE || requestCode == RESULT_TAKE_PICTURE) && resultCode == Activity.RESULT_OK) {
        	Intent intent = new Intent();	                                                          

			intent.setAction("com.android.camera.action.CROP");
			if(requestCode == RESULT_LOAD_IMAGE) {
				final Uri imageUri = data.getData();
				// On success Lua is called twice for a pick: here with the picked URI prefixed by
				// "log:", and later with the saved path.
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(s_selLocalImageLuaCallbackFunction, "log:" + imageUri.toString());
   		        intent.setDataAndType(imageUri, "image/*");
			} else {
				intent.setDataAndType(s_takePictureUri, "image/*");
			}
        	// Asks for a square crop at the stored output size; return-data makes the crop screen
        	// hand the bitmap back in the "data" extra read in the next branch.
        	intent.putExtra("scale", "true");
        	intent.putExtra("crop", "true");  
        	intent.putExtra("aspectX", 1);
        	intent.putExtra("aspectY", 1);
        	intent.putExtra("outputX", s_selLocalImageWidth); 
        	intent.putExtra("outputY", s_selLocalImageHeight); 
			intent.putExtra("return-data", true);
			startActivityForResult(intent, RESULT_CROP_IMAGE);
		} else if (resultCode == Activity.RESULT_OK && data != null && requestCode == RESULT_CROP_IMAGE) {
        	Bundle extras = data.getExtras();  
            if (extras != null) {  
                Bitmap photo = extras.getParcelable("data"); 

                savePicToSdcard(photo, s_selLocalImagePathname);
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(s_selLocalImageLuaCallbackFunction, s_selLocalImagePathname);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(s_selLocalImageLuaCallbackFunction);
			}
		} else if (requestCode == RESULT_CHOOSE_PICTURE) {
			final ValueCallback<Uri> vcallback = Cocos2dxHelper.getValueCallback();
			final ValueCallback<Uri[]> vcallbacks = Cocos2dxHelper.getValueCallbacks();
			if (vcallback != null || vcallbacks != null) {
				Uri result = (data != null && resultCode == Activity.RESULT_OK) ? data.getData() : null;
				if (vcallback != null) { 
					vcallback.onReceiveValue(result); 
				} else if (vcallbacks != null) {
					vcallbacks.onReceiveValue(result == null ? new Uri[0] : new Uri[] { result });
				} else{ 
						Log.i(TAG, "have no match vcallback");
				}
				Cocos2dxHelper.setValueCallback(null);
				Cocos2dxHelper.setValueCallbacks(null);
			}
		} else {
			Log.i(TAG, "unknow requestCode " + String.valueOf(requestCode));
		}
	}
	
	/**
	 * The value is sent as the "checkTime" extra the next time bindMatchService runs, which
	 * happens on every pause.
	 */
	public void setCheckTime(int checkTime) {
		this.checkTime = checkTime;
	}
	
	/**
	 * Looks up a drawable by name at runtime, so the name must match an existing resource.
	 */
	public static Bitmap getRes(String name) {
        ApplicationInfo appInfo = self.getApplicationInfo();
        
        int resID = self.getResources().getIdentifier(name, "drawable", appInfo.packageName);
        return BitmapFactory.decodeResource(self.getResources(), resID);
    }
	
	/**
	 * Reads the resource's raw bytes with the size taken from available(); any failure is printed
	 * and the buffer stays null if the open failed.
	 */
	public static byte[] getResFileData(String name) {
		byte[] buffer = null;
        ApplicationInfo appInfo = self.getApplicationInfo();
        int resID = self.getResources().getIdentifier(name, "drawable", appInfo.packageName);
		try {
			InputStream in = self.getResources().openRawResource(resID);
			int length = in.available();
			
			buffer = new byte[length];
			in.read(buffer);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return buffer;
    }
	
	/**
	 * Null arguments throw at once; write errors are only printed. The stream is closed in finally
	 * whether or not the write succeeded, and an existing file is overwritten.
	 */
	public static void writeBufferToFile(final byte[] from, final File to) {
		if (from == null) {
			throw new NullPointerException("bytes is null");
		}
		if (to == null) {
			throw new NullPointerException("file is null");
		}
		
		BufferedOutputStream bos = null;
		
		try {
			bos = new BufferedOutputStream(new FileOutputStream(to));
			bos.write(from);
	    } catch (FileNotFoundException e) {
	    	e.printStackTrace();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    } finally {
			if (bos != null) {
				try {
			 		bos.close();
			 	} catch (IOException e) {
			 	}
			}
	    }
	}

	/**
	 * Ends with "/" so callers can append a file name; returns "" when external storage is not
	 * mounted.
	 */
	public static String getSDCardPath() {
		String path = "";  
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){  
			final File f = Environment.getExternalStorageDirectory();
			path = f.toString() + "/";
		}
		return path;
	}
	
	/**
	 * Copies a bundled drawable's bytes to saveFile, creating missing parent directories; a
	 * missing resource leaves the buffer null, which writeBufferToFile rejects with a
	 * NullPointerException.
	 */
	public static void saveImageToSdcard(final String imgFile, final String saveFile) {
		byte[]    buffer = getResFileData(imgFile);
		final File f     = new File(saveFile);
		
    	File vDirPath = f.getParentFile();
        if (!vDirPath.exists()) {
            vDirPath.mkdirs();
        }
		
		writeBufferToFile(buffer, f);
	}
	
	/**
	 * Replaces any existing file. A name ending in ".png" is written as PNG, any other as JPEG at
	 * quality 50; the check is case-sensitive, so "a.PNG" becomes JPEG.
	 */
	public static void savePicToSdcard(final Bitmap bm, final String filePath) {
		Log.d("AppActivity.java", "savePicToSdcard|filePath = " + filePath);
		File f = new File(filePath);
		if(f.exists()) {
			f.delete();
		}
		try {
			File vDirPath = f.getParentFile();
			vDirPath.mkdirs();
			
			FileOutputStream out = new FileOutputStream(f);
			if (filePath.endsWith(".png")) {
				bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			} else {
				bm.compress(Bitmap.CompressFormat.JPEG, 50, out);
			}
			out.flush();
			out.close();
		} catch(FileNotFoundException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		}
	}

	public static int getAppVersionCode() {
		return getAppVersionCode(self);
	}
	
	public static String getAppVersion() {
		String packageName;
		// This default is returned only when the package lookup fails.
		String version = "1.0.1";

		try {
			packageName = self.getPackageName();
		
			PackageInfo currPackageInfo = self.getPackageManager().getPackageInfo(packageName, 0);
			version = currPackageInfo.versionName;
		} catch(NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return version;
	}
	    
	public static int getAppVersionCode(Context context) {
		String packageName;
		// Stays 0 when the package lookup fails.
		int code = 0;

		try {
			packageName = context.getPackageName();
		
			PackageInfo currPackageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			code = currPackageInfo.versionCode;
		} catch(NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return code;
	}
	
	@Override 
	protected void onRestart() { 
		super.onRestart(); 
		LoginUtils.onRestart(this); 
	} 

	@Override
	protected void onStop() {
		super.onStop();
		LoginUtils.onStop(this);
	}
	
	@Override 
	protected void onResume() { 
		// Audio focus is requested on every resume; zeroing mPauseTime stops the exit watchdog
		// counting.
		requestAudioFocus();
		Cocos2dxHelper.hideSystemUI();
		super.onResume(); 
		LoginUtils.onResume(this);
		mPauseTime = 0;
		
		if (s_bLandscape) {
			// With system auto-rotate on, both landscape directions follow the sensor; otherwise
			// the screen stays in fixed landscape.
			int enableRotation = Settings.System.getInt(self.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
			int orientation = 0;
			
			if (enableRotation == 1) {
				orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
			} else {
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			}
			self.setRequestedOrientation(orientation);
		}
		BaiduLocationHelper.onResumeLocation();
		
	} 
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// System bars are hidden again whenever the window regains focus.
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			Cocos2dxHelper.hideSystemUI();
		}
	}

	@Override 
	public void onPause() { 
		// Binds the match service on every pause with the current checkTime, then stamps the pause
		// time for ExitThread and stops location updates.
		bindMatchService();
		super.onPause(); 
		LoginUtils.onPause(this);
		mPauseTime = System.currentTimeMillis();
		BaiduLocationHelper.stopUpdateLocation();
	} 

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this new intent. A payload with the scheme prefix goes
		// straight to Lua on the GL thread when a handler is registered, otherwise it is queued.
		setIntent(intent);
		LoginUtils.onNewIntent(intent);

		String d = intent.getDataString();
		String head = "YOUR_WECHAT_APP_ID://";
		if (d != null && d.startsWith(head)) {
			d = d.substring(head.length());
			if (s_webLuaCallbackFunction > 0) {
				self.runOnGLThread(new MyRunnable(d));
			} else {
				s_webData.add(d);
			}
		}
	}
	
	/**
	 * Polls once a second; after more than 120000 ms (two minutes) of continuous pause it finishes
	 * and ends the process. Example: paused at 0 s and resumed at 90 s, onResume zeroes mPauseTime
	 * and nothing happens. Exceptions are printed and polling continues.
	 */
	class ExitThread implements Runnable {
        public void run() {
        	while (true) {
        		try {
	        		Thread.sleep(1000);
	        		if (mPauseTime != 0) {
	        			long ct = System.currentTimeMillis();
	        			
	        			if (ct - mPauseTime > 120000) {
	        				finish();
	        				System.exit(0);
	        				break;
	        			}
	        		}
        		} catch(Exception e) {
        			e.printStackTrace();
        		}
        	}
        }
    }
	
	/**
	 * Message codes: 0 interactive login, 1 logout, 2 silent login; other codes are ignored.
	 * Callers post here so the login calls run on this handler's looper thread instead of the
	 * caller's.
	 */
	static Handler handlerLogin = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0){
				LoginUtils.sendAuth();
			}
			else if (msg.what == 1){
				LoginUtils.onLogout();
			}
			else if (msg.what == 2){
				LoginUtils.sendAuth_silence();
			}
		}
	};
	
	/**
	 * Copies the "text" string to the clipboard; the check is strictly above HONEYCOMB, so API 11
	 * itself takes the older clipboard class.
	 */
	static Handler handlerCopy = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			String text = msg.getData().getString("text");
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				ClipboardManager c = (ClipboardManager)self.getSystemService(Context.CLIPBOARD_SERVICE);
				c.setPrimaryClip(ClipData.newPlainText("text", text));
			} else {
				android.text.ClipboardManager c = (android.text.ClipboardManager)self.getSystemService(Context.CLIPBOARD_SERVICE);
				c.setText(text);
			}
		}
	};

	 public static void ThirdParty_ExitGame() {

	 }

	/**
	 * Ends the process immediately after finishing the activity.
	 */
	public static void ThirdParty_Quit() {
		self.finish();
		System.exit(0);
	}
	 public static void ThirdParty_Certification() {
	 }

	 /**
	  * Always reports {"haveCertification":1} to Lua on the GL thread.
	  */
	 public static void ThirdParty_HaveCertification(final int luaCallbackFunction) {
		 final int haveCertification = 1;
		 final String result = "{\"haveCertification\":" + haveCertification + "}";
		 self.runOnGLThread(new Runnable() {
			 @Override
			 public void run() {
				 Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, result);
			 }
		 });
	 }

	 /**
	  * Returns 1 whatever the state.
	  */
	 public static int isThirdPartyMusicEnable(){
	 	return 1;
	 }

	/**
	 * 微信登录
	 */
	public static void Thirdparty_Login(int luaCallbackId) {
		// WeChat login, code 112.
		Thirdparty_Login(AccountType.WeChat.getCode(), luaCallbackId);
	}
	
	/**
	 * 退出登录
	 */
	public static void Thirdparty_Logout() {
		// Message code 1 makes handlerLogin call LoginUtils.onLogout.
		Message tMsg     = new Message();
		Bundle  tBundle  = new Bundle();
		
		tMsg.setData(tBundle);
		tMsg.what = 1;
		handlerLogin.sendMessage(tMsg);
	}

	/**
	 * Codes come from Lua as plain ints; only Silence is treated specially by Thirdparty_Login,
	 * the rest pass through to LoginUtils.
	 */
	public enum AccountType {
		Silence(-1, "silence"),    //后台静默登录
		Default(0, "default"),
		SolreDor(1, "示例"),
		QQ(111, "QQ"),
		WeChat(112, "微信"),
		XianLiao(113, "闲聊"),
		YingYongBaoWeCaht(114, "应用宝微信"),
		YingYongBaoQQ(115, "应用宝QQ"),
		OPPO(116, "OPPO");

		private int code;
		private String description;

		private AccountType(int number, String description) {
			this.code = number;
			this.description = description;
		}

		public int getCode() {
			return code;
		}

		public String getDescription() {
			return description;
		}
	}
	
	/**
	 * 自定义登录
	 */
	public static void Thirdparty_Login(int accountType, int luaCallbackId) {
		LogFile.log("检查线程======");
		if (self == null){
			return;
		}

		LoginUtils.SaveLuaParam(accountType, luaCallbackId);

		Message tMsg     = new Message();
		Bundle  tBundle  = new Bundle();
		
		tMsg.setData(tBundle);
		tMsg.what = 0;
		if (AccountType.Silence.getCode() == accountType){
			tMsg.what = 2;
		}
		handlerLogin.sendMessage(tMsg);
	}
	
	/**
	 * Reads the entry with getInt, so a missing key or a non-integer value gives "0" by Bundle's
	 * default, while a failed lookup or absent meta-data bundle is caught and gives "".
	 */
	public static String getApplationMetaData(final Context c, final String strKey) {
		ApplicationInfo info; 
        String strRet = "";

        try { 
        	info   = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
            strRet = String.valueOf(info.metaData.getInt(strKey));
        } catch(Exception e) {
        	e.printStackTrace();
        }
        return strRet;
	}
	
	public static String getApplationMetaData(final String strKey) {
		return getApplationMetaData(self, strKey);
	}
	
	/**
	 * Also stores the flag for onResume and RotationObserver. true picks sensor or fixed landscape
	 * from the auto-rotate setting; false forces portrait.
	 */
	public static void setLandscape(boolean bLandscape) {
		s_bLandscape = bLandscape;
		
		int enableRotation = Settings.System.getInt(self.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		int orientation = 0;
		
		if (enableRotation == 1) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
		} else {
			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}

		self.setRequestedOrientation(bLandscape ? orientation : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	public static void showStatusBar(boolean bShow) {
		// Below KITKAT nothing happens and the flag is not stored.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			self.mShowStatusBar = bShow;
			self.runOnUiThread(new Runnable() {
				// setShow copies the argument into the runnable before it is posted to the UI
				// thread.
				boolean m_bShow = false;
				
				public Runnable setShow(boolean bShow) {
					m_bShow = bShow;
					return this;
				}
				
				@Override
				public void run() {
					View decorView = self.getWindow().getDecorView();
					
					// Showing makes the status bar translucent over a full-screen layout while
					// keeping the navigation bar hidden in sticky immersive mode.
					if (m_bShow) {
						self.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
						self.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
						int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
						decorView.setSystemUiVisibility(uiOptions);
					} else {
						Cocos2dxHelper.hideSystemUI();
					}
				}
			}.setShow(bShow));
		}
	}
	
	/**
	 * A fixed 25 whenever the bar is shown on KITKAT or later, otherwise 0; it is not measured
	 * from the device.
	 */
	public static int getStatusBarHeight() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && self.mShowStatusBar) ? 25 : 0;
	}
	
	/**
	 * Ignored unless the status bar is shown; the choice is stored for ResetUIStatus, and Utils
	 * receives the inverse of bLight.
	 */
	public static void setStatusBarContentColor(boolean bLight) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && self.mShowStatusBar) {
			self.mStatusBarTextLight = bLight;
			self.runOnUiThread(new Runnable() {
				boolean m_bLight = false;
				
				public Runnable setLight(boolean light) {
					m_bLight = light;
					return this;
				}
				
				@Override
				public void run() {
					Utils.setStatusTextColor(!m_bLight, self);
				}
			}.setLight(bLight));
		}
	}
	
	/**
	 * Canonical path of a private app directory obtained from getDir; "" if resolving it throws
	 * IOException.
	 */
	public static String getInstallDir() {
		File   dir = self.getDir("", Context.MODE_PRIVATE);
		String result;
		
		try {
			result = dir.getCanonicalPath();
		} catch(IOException e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}
	
	/**
	 * The string is stored in a static, and the runnable reads that static when it runs on the GL
	 * thread and passes it to the global Lua function wxOnResp.
	 */
	public static void OnResp(final String str) {
    	Log.d("AppActivity.java", "OnResp");
    	s_wxOnRespString = str;
		self.runOnGLThread(new Runnable() {
			@Override
			public void run() {
		    	Log.d("AppActivity.java", "OnResp|run");
		    	Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("wxOnResp", s_wxOnRespString);
			}
		});
	}
	
	/**
	 * Posts to handlerCopy, which does the clipboard write on its own looper thread.
	 */
	public static void CopyTextToClipboard(String text) {
    	Log.d("AppActivity.java", "CopyTextToClipboard");

    	Message tMsg     = new Message();
		Bundle  tBundle  = new Bundle();
		
		tBundle.putString("text", text);
		tMsg.setData(tBundle);
		handlerCopy.sendMessage(tMsg);
	}

    /**
     * Default sent to the match service until setMatchCheckTime changes it.
     */
    protected int checkTime = 180;

    /**
     * Requested from onCreate; showExplainDialog and showToAppSettingDialog have custom wording
     * for the first two only.
     */
    private final String[] REQUEST_PERMISSIONS = new String[]{
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.READ_PHONE_STATE
    };

    private ServiceConnection serviceConn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        // On connect the remote service is asked to check matches against this app's files
        // directory; a RemoteException is only printed.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected");
            AIDLMatchService matchService = AIDLMatchService.Stub.asInterface(service);
            try {
                matchService.checkMatch(getFilesDir().getAbsolutePath());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    public static AudioRecorder2Mp3Util s_audioUtil = null;
    public static String s_mp3File = null;
    /**
     * Deletes the previous raw and MP3 files, creates the recorder lazily with both files at the
     * external-storage root, lets it clean up when an earlier recording exists, and starts
     * recording.
     */
    public static void StartVoiceRecording() {
        if (s_rawFile != null) {
            File f = new File(s_rawFile);
            if (f.exists()) {
                f.delete();
            }
        }
        if (s_mp3File != null) {
            File f = new File(s_mp3File);
            if (f.exists()) {
                f.delete();
            }
        }
        if (s_audioUtil == null) {
            final String strPath = Environment.getExternalStorageDirectory().getPath();
            final String strRawPath = (strPath + "/app_voice_rec.raw");
            final String strMp3Path = (strPath + "/app_voice_rec.mp3");
            s_audioUtil = new AudioRecorder2Mp3Util(self, strRawPath, strMp3Path);
        }
        if (s_mp3File != null || s_rawFile != null) {
            s_audioUtil.cleanFile(3);
        }
        s_audioUtil.startRecording();
    }

    /**
     * Returns false if no recording was started. Otherwise it converts, records both output paths,
     * cleans up, closes, and drops the recorder so the next start builds a new one.
     */
    public static boolean StopVoiceRecording() {
        boolean isOK = false;
        if (s_audioUtil == null) {
            return isOK;
        }
        isOK = s_audioUtil.stopRecordingAndConvertFile();
        s_rawFile = s_audioUtil.getFilePath(1);
        s_mp3File = s_audioUtil.getFilePath(2);
        s_audioUtil.cleanFile(1);
        s_audioUtil.close();
        s_audioUtil = null;
        return isOK;
    }

    /**
     * Null until a recording has been stopped.
     */
    public static String GetVoiceMp3File() {
        return s_mp3File;
    }

    public static boolean IsWXInstalled() {
        // Needs s_WeChatApi, which onCreate creates.
        return s_WeChatApi.isWXAppInstalled();
    }

    public static boolean IsQQInstalled() {
        return LoginUtils.IsQQInstalled();
    }

    public static void CheckUpdate() {
        // The update check is built and run on the UI thread.
        self.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final UpdateManager um = new UpdateManager(self, null, getOrigin());
                um.checkUpdate();
            }
        });
    }

    /**
     * Shows a Lua-described dialog. The param is a JSON object keyed by action name, for example
     * {"retry":{"title":"Retry","style":"cancel"},"quit":{"title":"Quit","style":"ok","should_exit":"1"}}.
     */
    private static class SysDialogRunnable implements Runnable {
        private String m_title = "";
        private String m_message = "";
        private String m_param = "";
        private int m_cb = 0;

        private class ActionInfo {
            public String m_name;
            public String m_title;
            public String m_style;
            public String m_shouldExit; // 值为 1 表示要退出进程，其它值（含空）表示不退出
            /**
             * Defaults apply to keys missing from the JSON: no style means the neutral button, and
             * should_exit "0".
             */
            public ActionInfo() { m_shouldExit = "0"; m_style = "";}
            public ActionInfo(String n, String t, String s, String e) {
                m_name = n;
                m_title = t;
                m_style = s;
                m_shouldExit = e;
            }

            /**
             * Sent to Lua on a click. Example:
             * {"name":"retry","title":"Retry","style":"cancel","should_exit":"0"}.
             */
            public String ToJsonString() {
                String res = "{";
                res += ("\"name\":\"" + m_name + "\",");
                res += ("\"title\":\"" + m_title + "\",");
                res += ("\"style\":\"" + m_style + "\",");
                res += ("\"should_exit\":\"" + m_shouldExit + "\"");
                res += "}";
                return res;
            }
        }

        public SysDialogRunnable(String title, String message, String param, int cb) {
            m_title = title;
            m_message = message;
            m_param = param;
            m_cb = cb;
        }

        @Override
        public void run() {
            // Malformed or empty JSON gives no actions, so no dialog appears and Lua is never
            // called.
            ArrayList<ActionInfo> actions = JsonStrToArray(m_param);
            if (actions.size() < 1) {
                return;
            }

            final AlertDialog.Builder builder = new AlertDialog.Builder(self);
            builder.setTitle(m_title);
            builder.setMessage(m_message);
            // Not cancelable, so the back key cannot close it; the dialog only closes through one
            // of its buttons.
            builder.setCancelable(false);
            for (int i = 0; i < actions.size(); ++i) {
                final ActionInfo ai = actions.get(i);
                class DialogButtonListener implements DialogInterface.OnClickListener {
                    private ActionInfo m_ai;

                    DialogButtonListener(ActionInfo ai) {
                        m_ai = ai;
                    }

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Lua is called on the GL thread and the handle is released after the
                        // first click, so the callback fires at most once.
                        self.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_cb, m_ai.ToJsonString());
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(m_cb);
                                // Exits only after Lua has received the chosen action.
                                if (m_ai.m_shouldExit.compareTo("1") == 0) {
                                    System.exit(0);
                                }
                            }
                        });
                        dialog.dismiss();
                    }
                }

                // The style names map onto the opposite buttons: "ok" becomes negative and
                // "cancel" becomes positive. A dialog holds one button per slot, so a later action
                // with the same style replaces an earlier one. An action without a style counts as
                // style "". Unrecognised styles get no button.
                if (ai.m_style.compareTo("ok") == 0) {
                    builder.setNegativeButton(ai.m_title, new DialogButtonListener(ai));
                } else if (ai.m_style.compareTo("cancel") == 0) {
                    builder.setPositiveButton(ai.m_title, new DialogButtonListener(ai));
                } else if (ai.m_style.compareTo("") == 0) {
                    builder.setNeutralButton(ai.m_title, new DialogButtonListener(ai));
                }
            }

            Dialog noticeDialog = builder.create();
            noticeDialog.show();
        }

        /**
         * Each top-level key becomes an action named by it; only title, style and should_exit are
         * read. A JSON error stops parsing and returns the actions collected so far.
         */
        private ArrayList<ActionInfo> JsonStrToArray(String str) {
            ArrayList<ActionInfo> res = new ArrayList<ActionInfo>();
            try {
                JSONObject jo = new JSONObject(str);
                Iterator<String> it = jo.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    JSONObject action = jo.getJSONObject(key);
                    ActionInfo ai = new ActionInfo();
                    ai.m_name = key;
                    Iterator<String> itActionInfo = action.keys();
                    while (itActionInfo.hasNext()) {
                        String aiKey = itActionInfo.next();
                        if (aiKey.compareTo("title") == 0) {
                            ai.m_title = action.getString(aiKey);
                        } else if (aiKey.compareTo("style") == 0) {
                            ai.m_style = action.getString(aiKey);
                        } else if (aiKey.compareTo("should_exit") == 0) {
                            ai.m_shouldExit = action.getString(aiKey);
                        }
                    }
                    res.add(ai);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return res;
        }
    }

    public static void ShowSysDialog(String title, String text, String actionParam, int callback) {
        // Dialogs must be built on the UI thread.
        self.runOnUiThread(new SysDialogRunnable(title, text, actionParam, callback));
    }

    /**
     * One button, not cancelable: with restart true it relaunches through RestartAPPTool,
     * otherwise it ends the process.
     */
    private static class RestartDialogRunnable implements Runnable {
        private String m_title = "";
        private String m_message = "";
        private boolean m_restart = false;

        public RestartDialogRunnable(String title, String message, boolean restart) {
            m_title = title;
            m_message = message;
            m_restart = restart;
        }

        @Override
        public void run() {
            final AlertDialog.Builder builder = new AlertDialog.Builder(self);
            builder.setTitle(m_title);
            builder.setMessage(m_message);
            builder.setCancelable(false);
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (m_restart) {
                        RestartAPPTool.restartAPP(AppActivity.self);
                    } else {
                        dialog.dismiss();
                        System.exit(0);
                    }
                }
            });
            Dialog noticeDialog = builder.create();
            noticeDialog.show();
        }
    }

    public static void ShowExitDialog(String title, String text, boolean restart) {
        self.runOnUiThread(new RestartDialogRunnable(title, text, restart));
    }

    /**
     * BIND_AUTO_CREATE starts the service if needed; serviceConn then asks it to check matches.
     */
    public void bindMatchService() {
        Intent i = new Intent(this, MatchService.class);
        i.putExtra("checkTime", checkTime);
        bindService(i, serviceConn, BIND_AUTO_CREATE);
    }

    public void unBindMatchService() {
        // Android's unbindService throws IllegalArgumentException for a connection that is not
        // bound, so bindMatchService must have run first.
        unbindService(serviceConn);
    }

    public static void cancelAllMatchNotify() {
        ((AppActivity) Cocos2dxHelper.getActivity()).unBindMatchService();
    }

    public static void setMatchCheckTime(int sec) {
        ((AppActivity) Cocos2dxHelper.getActivity()).setCheckTime(sec);
    }

    public void requestMorePermissions(String[] permissions) {
        // The callback keeps the whole requested list so any re-request asks for all of it.
        // Already granted: nothing happens. Denied before: an explanation dialog, then a
        // re-request. Denied with "don't ask": a re-request at once. Re-requests use code 999,
        // handled in onRequestPermissionsResult.
        PermissionUtils.PermissionCheckCallBack callBack = new PermissionUtils.PermissionCheckCallBack() {
            private String[] m_permissions;

            public PermissionUtils.PermissionCheckCallBack setPermission(String[] permissions) {
                m_permissions = permissions;
                return this;
            }

            @Override
            public void onHasPermission() {
                //TODO 已经得到权限,可以先其他事情
            }

            @Override
            public void onUserHasAlreadyTurnedDown(String... permission) {
                //TODO:提示用户手动打开权限
                showExplainDialog(permission, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtils.requestMorePermissions(AppActivity.this, m_permissions, 999);
                    }
                });
            }

            @Override
            public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                PermissionUtils.requestMorePermissions(AppActivity.this, m_permissions, 999);
            }
        }.setPermission(permissions);
        PermissionUtils.checkMorePermissions(this, permissions, callBack);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d("AppActivity", "onRequestPermissionsResult");
        // Only code 999 is handled; permissions still denied with "don't ask" lead to the
        // app-settings dialog.
        switch (requestCode) {
            case 999:
                //multi权限请求结果的回调这里处理
                PermissionUtils.onRequestMorePermissionsResult(self, permissions, new PermissionUtils.PermissionCheckCallBack() {
                    @Override
                    public void onHasPermission() {

                    }

                    @Override
                    public void onUserHasAlreadyTurnedDown(String... permission) {
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                        showToAppSettingDialog(permission);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Joins one phrase per permission with a full-width comma; storage and location get an
     * explanation and any other permission appears as its raw name. Example: storage plus
     * READ_PHONE_STATE gives "我们需要 读写手机存储权限用来保存数据，android.permission.READ_PHONE_STATE".
     */
    private void showExplainDialog(String[] permission, DialogInterface.OnClickListener onClickListener) {
        StringBuilder sb = new StringBuilder();
        sb.append("我们需要 ");
        for (int i = 0; i < permission.length; i++) {
            if (i > 0) {
                sb.append("，");
            }
            if (permission[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                sb.append("读写手机存储权限用来保存数据");
            } else if (permission[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                sb.append("GPS定位权限用来搜索您附近的比赛");
            } else {
                sb.append(permission[i]);
            }
        }

        new AlertDialog.Builder(this)
                .setTitle("申请权限")
                .setMessage(sb.toString())
                .setPositiveButton("确定", onClickListener)
                .show();
    }

    /**
     * Same message as showExplainDialog plus a closing hint; the positive button opens the app's
     * system settings and the negative one only closes the dialog.
     */
    private void showToAppSettingDialog(String... permission) {
        StringBuilder sb = new StringBuilder();
        sb.append("我们需要 ");
        for (int i = 0; i < permission.length; i++) {
            if (i > 0) {
                sb.append("，");
            }
            if (permission[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                sb.append("读写手机存储权限用来保存数据");
            } else if (permission[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                sb.append("GPS定位权限用来搜索您附近的比赛");
            } else {
                sb.append(permission[i]);
            }
        }

        sb.append("，点击前往，将转到应用的设置界面，请开启应用的相关权限。");
        new AlertDialog.Builder(self)
                .setTitle("需要权限")
                .setMessage(sb.toString())
                .setPositiveButton("前往",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PermissionUtils.toAppSetting(self);
                            }
                        })
                .setNegativeButton("取消", null).show();
    }

    /**
     * Implemented natively; nativeIsDebug gates the Wi-Fi warning in onCreate.
     */
    private static native boolean nativeIsLandScape();
    private static native boolean nativeIsDebug();


    public void RunAndShowUI(String content) {
	// Null or empty content is ignored. Unlike onNewIntent, the payload keeps its prefix, here the
	// scheme followed by "?".
	if (content == null || content.length() < 1) {
	    return ;
	}
	String p = "YOUR_WECHAT_APP_ID://?" + content;
        if (s_webLuaCallbackFunction > 0) {
            runOnGLThread(new MyRunnable(p)); 
        } else {
            s_webData.add(p);  
        }
    }
    
    /**
     * Only logs focus changes; playback is not paused or resumed here.
     */
    private AudioManager.OnAudioFocusChangeListener admChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {

                public void onAudioFocusChange(int focusChange) {
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                        Log.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                    } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                        Log.d(TAG, "AUDIOFOCUS_GAIN");
                    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        Log.d(TAG, "AUDIOFOCUS_LOSS");
                    }
                }
            };

    /**
     * Asks for lasting focus on the music stream; the grant result is not checked.
     */
    private void requestAudioFocus() {
        final AudioManager adm  =
                (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        adm.requestAudioFocus(admChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

	/**
	 * Re-applies the stored status-bar state; the text colour only when the bar is shown.
	 */
	public static void ResetUIStatus() {
		showStatusBar(self.mShowStatusBar);
		if (self.mShowStatusBar) {
			setStatusBarContentColor(self.mStatusBarTextLight);
		}
	}

    private class MyPhoneStateListener extends PhoneStateListener {  
    	@SuppressLint("NewApi")
    	@Override  
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {  
            super.onSignalStrengthsChanged(signalStrength);
            
            // Cellular level 0..4 becomes 20..100. Example: level 2 gives 60.
            s_nSignal = (signalStrength.getLevel() + 1) * 20;
            
            // When Wi-Fi is connected with a known BSSID, the Wi-Fi RSSI mapping overwrites the
            // cellular value, so Wi-Fi wins; this runs only when a cellular signal event arrives.
            if (isWifiConnected(self)) {
            	WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);  
            	
                WifiInfo info = wifiManager.getConnectionInfo();
                
                if (info.getBSSID() != null) {
	                s_nSignal = calculateSignalLevel(info.getRssi(), 100);
                }
            }
        }  
    }

    /**
     * When the user toggles auto-rotate while landscape mode is on, the landscape orientation is
     * re-chosen at once, as in onResume.
     */
    private class RotationObserver extends ContentObserver {
        ContentResolver mResolver;

        public RotationObserver(Handler handler) {
            super(handler);
            mResolver = getContentResolver();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            if (s_bLandscape) {
                int enableRotation = Settings.System.getInt(self.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                int orientation = 0;

                if (enableRotation == 1) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                } else {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }

                self.setRequestedOrientation(orientation);
            }
        }

        public void startObserver() {
            mResolver.registerContentObserver(Settings.System
                            .getUriFor(Settings.System.ACCELEROMETER_ROTATION), false,
                    this);
        }

        public void stopObserver() {
            mResolver.unregisterContentObserver(this);
        }
    }

	/**
	 * On API 26 and up the IMEI is read, otherwise getDeviceId. A SecurityException leaves "".
	 * ANDROID_ID is used only when no TelephonyManager exists, and null becomes "".
	 */
	public static String getDeviceId_2()
	{
		TelephonyManager tm = (TelephonyManager) self.getSystemService(Context.TELEPHONY_SERVICE);
		String id = "";
		if (tm != null) {
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					id = tm.getImei();
				} else {
					id = tm.getDeviceId();
				}
			}catch ( SecurityException e){
				//exec ignore
			}
		} else {
			id = Settings.Secure.getString(self.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		}

		if (id == null) {
			id = "";
		}

		Log.d("deviceId--->", id);

		return id;
	}

	/**
	 * Reads s_webLuaCallbackFunction when it runs, not when it is created.
	 */
	private class MyRunnable implements Runnable {
		private String m_data = "";

		public MyRunnable(String data) {
			m_data = data;
		}

		@Override
		public void run() {
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(s_webLuaCallbackFunction, m_data);
		}
	}

	class BatteryReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if(Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()))
			{
				int level=intent.getIntExtra("level",0);
				int scale=intent.getIntExtra("scale",100);

				// Percentage from level and scale. Example: level 90 of scale 200 gives 90 * 100 /
				// 200 = 45; missing extras default to 0 of 100, giving 0.
				s_nPower = level*100/scale;
			}
		}

	}

	/**
	 * An empty appid is ignored. Otherwise the API is re-registered with the given id, the
	 * callback is stored, and a user-info authorisation request with a fixed state string is sent.
	 */
	public static void wxauth(String appid, int callback) {
	    if (appid.length() < 1) {
            return ;
        }
	    s_wx_auth_appid = appid;
	    s_wx_auth_cb = callback;
        s_WeChatApi.registerApp(s_wx_auth_appid);
		final SendAuth.Req req = new SendAuth.Req();  
		req.openId  = s_wx_auth_appid;
		req.scope   = "snsapi_userinfo";
		req.state   = "demo_hall_str2020_wxauth";
		s_WeChatApi.sendReq(req);
    }

	/**
	 * False when WeChat is not installed, otherwise whatever openWXApp reports.
	 */
	public static boolean openWechat() {
		if(s_WeChatApi.isWXAppInstalled()) {
			return s_WeChatApi.openWXApp();
		}
		return false;
	}
}
