package cn.solredor.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class Utils {
    /**
     * Dark content sets View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR on the decor view, light content
     * clears it. Other flags are kept. Needs API 23.
     */
    public static void setStatusTextColor(boolean dark, Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            int flags = decorView.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }
}
