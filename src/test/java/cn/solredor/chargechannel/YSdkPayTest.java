/*
 * Drives ChargeBridge's YSDK channel end to end on Robolectric, with the YSDKApi these tests build
 * against recording the last goods and icon. The tests check what goods and icon are sent and how
 * the pay answer's fields become the JSON given to a Lua function. They also check that the
 * function is released after one answer and that an unknown channel type starts nothing.
 */
package cn.solredor.chargechannel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.solredor.newdida.R;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayRet;

import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YSdkPayTest {

    /**
     * Builds an answer from the three PayRet fields the tests vary.
     */
    private static PayRet answer(int ret, int flag, int payState) {
        PayRet answer = new PayRet();
        answer.ret = ret;
        answer.flag = flag;
        answer.payState = payState;
        return answer;
    }

    @Test
    public void ysdkPayBuysWithTheTokenAndTheUnpaidAnswerReachesLuaOnce() {
        AppActivity activity = GameHost.start().get();
        // The token is the text between url_params= and the next &, here TOKEN; 21 is the Lua
        // function that receives the answer.
        assertTrue(ChargeBridge.pay("ysdk", "a&url_params=TOKEN&orderSn=7", 21));
        GameHost.settle();

        assertEquals("TOKEN", YSDKApi.lastGoods);
        byte[] icon = YSDKApi.lastGoodsIcon;
        // The icon arrives as bytes starting with the PNG signature, and its decoded width matches
        // the bundled drawable.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(icon, 4));
        Bitmap sent = BitmapFactory.decodeByteArray(icon, 0, icon.length);
        Bitmap bundled = BitmapFactory.decodeResource(activity.getResources(), R.drawable.sample_yuanbao);
        assertEquals(bundled.getWidth(), sent.getWidth());
        // With no answer set beforehand, the channel reports ret false and code 0.
        assertEquals(Collections.singletonList("{\"ret\":false,\"code\":\"0\"}"), GameHost.lua(21));

        // The function is released: a later answer has no one to go to.
        ChargeBridge.invokeLuaCallback(true, "0");
        GameHost.settle();
        assertEquals(1, GameHost.lua(21).size());
        // The release is counted once, so the second answer does not release the function a second
        // time.
        assertEquals(1, Collections.frequency(Cocos2dxLuaJavaBridge.received, "lua release 21"));
    }

    @Test
    public void theAnswerDecidesRetAndCode() {
        GameHost.start();
        YSDKApi.setNextPayAnswer(answer(0, 0, 0));
        ChargeBridge.pay("ysdk", "a&url_params=T1&orderSn=1", 22);
        GameHost.settle();
        // ret 0 together with payState 0 maps to success.
        assertEquals(Collections.singletonList("{\"ret\":true,\"code\":\"0\"}"), GameHost.lua(22));

        YSDKApi.setNextPayAnswer(answer(1, 3100, 0));
        ChargeBridge.pay("ysdk", "a&url_params=T2&orderSn=2", 23);
        GameHost.settle();
        // A nonzero ret gives failure, and the code is the flag, 3100, not ret.
        assertEquals(Collections.singletonList("{\"ret\":false,\"code\":\"3100\"}"), GameHost.lua(23));

        // An answer with an unknown pay state sends nothing and the function stays pending.
        YSDKApi.setNextPayAnswer(answer(0, 0, 5));
        ChargeBridge.pay("ysdk", "a&url_params=T3&orderSn=3", 24);
        GameHost.settle();
        assertTrue(GameHost.lua(24).isEmpty());
    }

    @Test
    public void anUnknownTypeStartsNothingAndPayByClientBuysTheFixedItem() {
        AppActivity activity = GameHost.start().get();
        YSDKApi.lastGoods = null;
        // pay returns false for a type it does not know.
        assertFalse(ChargeBridge.pay("alipay", "a&url_params=T&orderSn=1", 25));
        GameHost.settle();
        assertEquals(null, YSDKApi.lastGoods);
        assertTrue(GameHost.lua(25).isEmpty());

        new YSdkPay(activity).pay_by_client();
        GameHost.settle();
        PayItem item = (PayItem) YSDKApi.lastGoods;
        assertEquals(Arrays.asList("ID1", 1, 1), Arrays.asList(item.id, item.price, item.num));
        // The answer lands on 25, the function passed with the rejected alipay pay, so that id
        // stayed pending.
        assertEquals(Collections.singletonList("{\"ret\":false,\"code\":\"0\"}"), GameHost.lua(25));
    }
}
