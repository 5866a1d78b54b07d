/*
 * Checks that CustomerServiceHelper opens the chat screen only when its JSON carries a key, and
 * that it copies the JSON values into the intent extras the chat reads. It also checks that
 * stopping the service finishes the open chat activity.
 */
package cn.solredor.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sobot.chat.ChatActivity;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceHelperTest {
    @Test
    public void startOpensTheChatWithTheValuesAndStopClosesIt() {
        ShadowActivity activity = shadowOf(GameHost.start().get());
        // getNextStartedActivity pops one intent per call, so looping until null leaves the queue
        // empty.
        while (activity.getNextStartedActivity() != null) {
            // drop what the start opened
        }
        CustomerServiceHelper.startCustomerService("{\"userId\":\"u1\",\"nickName\":\"n\",\"avatarUrl\":\"a\",\"skillId\":\"s\"}");
        // Without a key, no activity is started.
        assertNull(activity.getNextStartedActivity());

        CustomerServiceHelper.startCustomerService(
                "{\"key\":\"k1\",\"userId\":\"u1\",\"nickName\":\"小明\",\"avatarUrl\":\"http://127.0.0.1/a.png\",\"skillId\":\"s2\"}");
        Intent intent = activity.getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        // The extras map key to appkey, userId to uid, nickName to uname, avatarUrl to face and
        // skillId to skillSetId.
        assertEquals("k1", intent.getStringExtra("appkey"));
        assertEquals("u1", intent.getStringExtra("uid"));
        assertEquals("小明", intent.getStringExtra("uname"));
        assertEquals("http://127.0.0.1/a.png", intent.getStringExtra("face"));
        assertEquals("s2", intent.getStringExtra("skillSetId"));

        // The chat must be running for stopCustomerService to have something to finish.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        CustomerServiceHelper.stopCustomerService();
        assertTrue(chat.isFinishing());
    }
}
