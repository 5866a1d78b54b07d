/*
 * Checks once for a newer build of this app and, if one is found, lets the user open its download
 * link. The constructor fixes the server URL, either the one given or the one from the manifest
 * meta-data, and the origin number. checkUpdate fetches JSON with read on a new thread and
 * compares versionCode with the installed one. If the server's is newer, it posts showUpdateDialog
 * to the main looper. A network, parse or versionCode failure ends in a log line and no dialog.
 */
package cn.solredor.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;

/**
 * Asks the update server for the newest version of this channel and offers a newer one in a dialog.
 */
public class UpdateManager {
    private static final String TAG = UpdateManager.class.getSimpleName();
    private Context mContext;
    private String mUpdateUrl;
    private int mOrigin;

    /**
     * A null updateUrl means the manifest meta-data UPDATE_URL.
     */
    public UpdateManager(Context context, String updateUrl, int origin) {
        mContext = context;
        // If the meta-data is absent too, the URL stays null and checkUpdate returns early.
        mUpdateUrl = updateUrl != null ? updateUrl : getMetaDataUrl(context);
        mOrigin = origin;
    }

    /**
     * Reads {"versionCode": int, "versionName": "…", "url": "…"} from <url>?origin=<origin> off the
     * UI thread. Only a higher versionCode than the app's shows the dialog; anything else is logged.
     */
    public void checkUpdate() {
        if (mUpdateUrl == null || mUpdateUrl.isEmpty()) {
            Log.d(TAG, "no update url");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The origin is appended after a plain '?', so the URL must not already carry
                    // a query; origin 3 on …/check gives …/check?origin=3.
                    final JSONObject info = new JSONObject(read(mUpdateUrl + "?origin=" + mOrigin));
                    // getInt throws on a missing or non-numeric versionCode, which the catch turns
                    // into a log line; an equal version also counts as not newer.
                    if (info.getInt("versionCode") <= AppActivity.getAppVersionCode(mContext)) {
                        Log.d(TAG, "no newer version");
                        return;
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // optString does not throw on a missing name or url, so the dialog
                            // still shows.
                            showUpdateDialog(info.optString("versionName"), info.optString("url"));
                        }
                    });
                } catch (Exception e) {
                    Log.d(TAG, "update check failed: " + e);
                }
            }
        }).start();
    }

    private void showUpdateDialog(String versionName, final String url) {
        new AlertDialog.Builder(mContext)
                .setTitle("版本更新")
                .setMessage("发现新版本 " + versionName + "，是否更新？")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The url is opened with ACTION_VIEW, which leaves the download to
                        // whatever app handles that link.
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private static String read(String address) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        // Each timeout is 5000 ms, so a dead server fails the check after about 5 s per stage
        // instead of blocking the thread indefinitely.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        try {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            // disconnect runs even when getInputStream throws, for example on an HTTP error
            // status.
            conn.disconnect();
        }
    }

    private static String getMetaDataUrl(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest has none, and the resulting exception lands in
            // the catch as well.
            return info.metaData.getString("UPDATE_URL");
        } catch (Exception e) {
            Log.d(TAG, "no UPDATE_URL meta-data: " + e);
            return null;
        }
    }
}
