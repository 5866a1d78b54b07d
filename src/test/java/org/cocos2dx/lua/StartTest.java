/*
 * Checks what a plain start leaves behind: the activity is set as both AppActivity.self and the
 * helper's activity, permissions are requested with code 999 for the three permissions in order,
 * and the origin is 1001, which matches the LP_CHANNEL_ID meta-data that AppActivityTest reads.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startRunsAsksForPermissionsAndReadsTheChannel() {
        AppActivity activity = GameHost.start().get();

        assertSame(activity, AppActivity.self);
        assertSame(activity, Cocos2dxHelper.getActivity());
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(999, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        assertEquals(1001, AppActivity.getOrigin());
    }
}
