/*
 * Routes SDK results: share results (SendMessageToWX.Resp) go to SSDKWXEntryActivity, which is
 * started with this activity's intent extras, and every other result goes to the
 * YSDKWXEntryActivity base class.
 */
package com.tencent.tmgp.lp.dida.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity;

public class WXEntryActivity extends YSDKWXEntryActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendMessageToWX.Resp) {
            Intent intent = new Intent(this, SSDKWXEntryActivity.class);
            // Copying the extras lets the IWXAPI in SSDKWXEntryActivity read the same result again
            // from its own intent.
            intent.putExtras(getIntent());
            startActivity(intent);
            finish();
        } else {
            super.onResp(resp);
        }
    }
}
