/*
 * Checks AppActivity's WeChat bridge methods against RecordingWXAPI, whose registered and sent
 * lists the tests read back. Sharing reads an image file, makes a thumbnail and sends either a web
 * page, when a URL is given, or the image bytes, to the session or the timeline scene. Auth goes
 * through wxauth and Login_WeiXin. Without WeChat installed, nothing opens.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.solredor.chargechannel.wechat.RecordingWXAPI;
import cn.solredor.loginchannel.Login_WeiXin;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class WeChatShareTest {
    /**
     * Shares, then returns the newest request after checking the fields every share carries:
     * transaction, title, description, and an 80 by 40 thumbnail scaled from the 400 by 200
     * picture, which keeps its 2:1 shape.
     */
    private static SendMessageToWX.Req share(RecordingWXAPI wx, String path, boolean timeline, String url) {
        AppActivity.ShareImage_WeChat("tx", path, "Title", "Text", timeline, url);
        SendMessageToWX.Req req = (SendMessageToWX.Req) wx.sent.get(wx.sent.size() - 1);
        assertEquals("tx", req.transaction);
        assertEquals("Title", req.message.title);
        assertEquals("Text", req.message.description);
        Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
        assertEquals(80, thumb.getWidth());
        assertEquals(40, thumb.getHeight());
        return req;
    }

    @Test
    public void shareSendsAWebPageOrAnImageToTheChosenScene() throws Exception {
        GameHost.start();
        RecordingWXAPI wx = RecordingWXAPI.install();
        File pic = new File(RuntimeEnvironment.getApplication().getFilesDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // A non-empty URL makes a web page message; timeline false picks the chat session scene.
        SendMessageToWX.Req req = share(wx, pic.getPath(), false, "http://127.0.0.1/page");
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("http://127.0.0.1/page", ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        // An empty URL sends the image bytes instead, and timeline true picks the timeline scene.
        req = share(wx, pic.getPath(), true, "");
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);

        // A file that does not exist sends nothing, so the count stays at the two earlier
        // requests.
        AppActivity.ShareImage_WeChat("tx", pic.getPath() + ".missing", "Title", "Text", false, "");
        assertEquals(2, wx.sent.size());

        // A picture narrower than the thumbnail is its own thumbnail.
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppActivity.ShareImage_WeChat("tx", pic.getPath(), "Title", "Text", false, "");
        // Index 2 is this request, since the missing file added none.
        byte[] thumb = ((SendMessageToWX.Req) wx.sent.get(2)).message.thumbData;
        assertEquals(40, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
    }

    @Test
    public void buildTransactionAppendsTheMilliseconds() {
        // AppActivity runs instrumented, on Robolectric's clock.
        String transaction = AppActivity.buildTransaction("img");
        // The transaction is the type prefix followed directly by the millisecond time, with no
        // separator.
        assertEquals("img" + ShadowSystem.currentTimeMillis(), transaction);
    }

    @Test
    public void authRequestsRegisterTheAppAndAskForUserInfo() {
        GameHost.start();
        RecordingWXAPI wx = RecordingWXAPI.install();
        // An empty app id makes wxauth send nothing.
        AppActivity.wxauth("", 61);
        assertTrue(wx.sent.isEmpty());

        // With an id, wxauth registers it and sends a userinfo auth request whose openId is that
        // id; Login_WeiXin.sendAuth then registers its own configured app id and sends a login
        // request carrying a state string.
        AppActivity.wxauth("wxapp", 61);
        Login_WeiXin.sendAuth();
        assertEquals(Arrays.asList("wxapp", "YOUR_WECHAT_APP_ID"), wx.registered);
        SendAuth.Req auth = (SendAuth.Req) wx.sent.get(0);
        SendAuth.Req login = (SendAuth.Req) wx.sent.get(1);
        assertEquals(Arrays.asList("snsapi_userinfo", "wxapp", "snsapi_userinfo", "lepai_hall_str2016"),
                Arrays.asList(auth.scope, auth.openId, login.scope, login.state));
    }

    @Test
    public void withoutWeChatNothingOpens() {
        GameHost.start();
        // No WeChat app is installed under Robolectric, so both checks report false.
        assertFalse(AppActivity.IsWXInstalled());
        assertFalse(AppActivity.openWechat());
    }
}
