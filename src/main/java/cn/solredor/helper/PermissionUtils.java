/*
 * Wraps Android runtime-permission calls for an activity. checkMorePermissions sorts the
 * permissions not yet granted into one of three callback cases, and requestMorePermissions asks
 * only for the missing ones. The activity routes its permission result back through
 * onRequestMorePermissionsResult, which runs the same check again on the current grants.
 * toAppSetting opens the app's system details page, where the user can still grant what they will
 * no longer be asked for.
 */
package cn.solredor.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission steps: check, request, re-check after the answer, and the app's settings page.
 */
public class PermissionUtils {
    public interface PermissionCheckCallBack {
        void onHasPermission();

        void onUserHasAlreadyTurnedDown(String... permission);

        void onUserHasAlreadyTurnedDownAndDontAsk(String... permission);
    }

    /**
     * No missing permission calls onHasPermission. A missing one the user turned down before (a
     * rationale should be shown) calls onUserHasAlreadyTurnedDown; otherwise, which is also the
     * first time, onUserHasAlreadyTurnedDownAndDontAsk. Both get the missing permissions.
     */
    public static void checkMorePermissions(Activity activity, String[] permissions, PermissionCheckCallBack callBack) {
        // Only the missing permissions are passed on, so no callback sees one that is already
        // granted; an empty input array counts as all granted.
        String[] notGranted = getNotGranted(activity, permissions);
        if (notGranted.length == 0) {
            callBack.onHasPermission();
        } else if (shouldShowRationale(activity, notGranted)) {
            callBack.onUserHasAlreadyTurnedDown(notGranted);
        } else {
            callBack.onUserHasAlreadyTurnedDownAndDontAsk(notGranted);
        }
    }

    public static void requestMorePermissions(Activity activity, String[] permissions, int requestCode) {
        String[] notGranted = getNotGranted(activity, permissions);
        // Nothing is requested when all are granted, so in that case no permission result comes
        // back to the activity.
        if (notGranted.length > 0) {
            ActivityCompat.requestPermissions(activity, notGranted, requestCode);
        }
    }

    /**
     * After the user answered, the same three cases as checkMorePermissions.
     */
    public static void onRequestMorePermissionsResult(Activity activity, String[] permissions, PermissionCheckCallBack callBack) {
        checkMorePermissions(activity, permissions, callBack);
    }

    public static void toAppSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI selects this app's details page, and NEW_TASK lets a context that is not
        // an activity start it.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Keeps the input order of the permissions that are missing.
     */
    private static String[] getNotGranted(Context context, String[] permissions) {
        List<String> list = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        return list.toArray(new String[0]);
    }

    private static boolean shouldShowRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            // One permission that needs a rationale is enough to choose the turned-down branch for
            // the whole set.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }
}
