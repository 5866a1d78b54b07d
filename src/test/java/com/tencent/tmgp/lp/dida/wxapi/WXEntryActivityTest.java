/*
 * Checks that a share answer reaching this WXEntryActivity is forwarded: it starts
 * SSDKWXEntryActivity with the incoming _wxapi_command_type extra, 2 here, and finishes itself.
 */
package com.tencent.tmgp.lp.dida.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Test
    public void aShareAnswerIsPassedOnToTheShareEntryActivity() {
        Intent fromWeChat = new Intent().putExtra("_wxapi_command_type", 2);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get();
        entry.onResp(new SendMessageToWX.Resp());

        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(SSDKWXEntryActivity.class.getName(), next.getComponent().getClassName());
        // The check reads the extra with a default of 0, so getting 2 proves the forwarded intent
        // carries the incoming value.
        assertEquals(2, next.getIntExtra("_wxapi_command_type", 0));
        assertTrue(entry.isFinishing());
    }
}
