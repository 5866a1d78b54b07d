/*
 * Opens the system location-source settings when neither GPS nor network location is enabled.
 * Otherwise it asks the app's activity for fine-location permission.
 */
package cn.solredor.helper;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lua.AppActivity;

public class OSSettingsHelper {
    public static void openGPSSetting(){
        if (!LocationHelper.checkLocateEnabled()) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            Cocos2dxHelper.getActivity().startActivity(intent);
        } else {
          // The request, and any explain dialog it shows, runs on the UI thread.
          Cocos2dxHelper.getActivity().runOnUiThread(new Runnable(){
              @Override
              public void run() {
                  ((AppActivity)Cocos2dxHelper.getActivity()).requestMorePermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
              }
          });
        }
    }
}
