/*
 * Restarts the app by arming a one-shot alarm for its own launch activity and then ending the
 * current process, so the fresh start comes from the alarm.
 */
package cn.solredor.hall.restart;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class RestartAPPTool {
    /**
     * Schedules the app's launch intent half a second later, then ends the process.
     */
    public static void restartAPP(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // NEW_TASK lets the activity start from the alarm's PendingIntent outside any activity,
        // and CLEAR_TASK makes the relaunch begin on an empty task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent restartIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC, System.currentTimeMillis() + 500, restartIntent);
        activity.finish();
        System.exit(0);
    }
}
