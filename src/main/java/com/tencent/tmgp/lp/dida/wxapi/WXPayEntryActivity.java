package com.tencent.tmgp.lp.dida.wxapi;

import cn.solredor.chargechannel.ChargeBridge;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity;

/**
 * Receives WeChat's pay answer and hands it to the pending Lua callback in ChargeBridge, then
 * closes, as the WeChat entry beside it does.
 */
public class WXPayEntryActivity extends YSDKWXEntryActivity {
    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            ChargeBridge.invokeLuaCallback(resp.errCode == BaseResp.ErrCode.ERR_OK, String.valueOf(resp.errCode));
        }
        super.onResp(resp);
    }
}
