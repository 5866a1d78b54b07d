/*
 * Checks the WeChat channel of ChargeBridge. The order JSON in url_params becomes a PayReq sent
 * through the recording API, and WXPayEntryActivity turns the reply's errCode into the Lua answer.
 * A pay that can't be sent, or whose order lacks fields, fails at once with code -1.
 */
package cn.solredor.chargechannel.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.solredor.chargechannel.ChargeBridge;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.tmgp.lp.dida.wxapi.WXPayEntryActivity;

import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.lua.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeixinPayTest {
    /**
     * Holds the seven fields WeixinPay reads; it contains no &, so the url_params cut keeps it
     * whole.
     */
    private static final String ORDER = "{\"appid\":\"wxapp\",\"partnerid\":\"p1\",\"prepayid\":\"pre1\","
            + "\"package\":\"Sign=WXPay\",\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"sign\":\"s1\"}";

    private static void answer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // setup runs the activity through its start so that onResp can finish it.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // A PayResp reports the pay command type, so the entry forwards it to ChargeBridge.
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        GameHost.settle();
    }

    @Test
    public void wechatPaySendsThePayReqAndTheAnswerReachesLua() {
        GameHost.start();
        RecordingWXAPI wx = RecordingWXAPI.install();
        assertTrue(ChargeBridge.pay("wechat", "x&url_params=" + ORDER + "&orderSn=1", 41));

        assertEquals(Collections.singletonList("wxapp"), wx.registered);
        PayReq req = (PayReq) wx.sent.get(0);
        assertEquals(Arrays.asList("wxapp", "p1", "pre1", "Sign=WXPay", "n1", "1700000000", "s1"),
                Arrays.asList(req.appId, req.partnerId, req.prepayId, req.packageValue, req.nonceStr,
                        req.timeStamp, req.sign));
        answer(0);
        assertEquals(Collections.singletonList("{\"ret\":true,\"code\":\"0\"}"), GameHost.lua(41));

        ChargeBridge.pay("wechat", "x&url_params=" + ORDER + "&orderSn=2", 42);
        // -2 is passed through unchanged as the code, with ret false.
        answer(-2);
        assertEquals(Collections.singletonList("{\"ret\":false,\"code\":\"-2\"}"), GameHost.lua(42));
    }

    @Test
    public void aPayThatCannotBeSentFailsAtOnce() {
        GameHost.start();
        // WeChat isn't installed: the real API sends nothing.
        ChargeBridge.pay("wechat", "x&url_params=" + ORDER + "&orderSn=1", 43);
        GameHost.settle();
        // -1 is BaseResp.ErrCode.ERR_COMM, the code WeixinPay sends whenever sendReq is not
        // reached or returns false.
        assertEquals(Collections.singletonList("{\"ret\":false,\"code\":\"-1\"}"), GameHost.lua(43));

        RecordingWXAPI wx = RecordingWXAPI.install();
        // This order lacks partnerid, so parsing throws before sendReq and the pay fails with the
        // same code.
        ChargeBridge.pay("wechat", "x&url_params={\"appid\":\"wxapp\"}&orderSn=1", 44);
        GameHost.settle();
        assertTrue(wx.sent.isEmpty());
        assertEquals(Collections.singletonList("{\"ret\":false,\"code\":\"-1\"}"), GameHost.lua(44));
    }
}
