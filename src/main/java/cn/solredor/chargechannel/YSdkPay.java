/*
 * Starts in-app purchases through the YSDK payment API and reports each outcome back to Lua
 * through ChargeBridge. Both pay paths encode the sample_yuanbao drawable as PNG bytes, call
 * YSDKApi.buyGoods with zone "1", and register a PayListener. That listener's OnPayNotify maps the
 * PayRet into a success flag and an error code. pay spends a prepaid token handed down from
 * ChargeBridge.pay, while pay_by_client builds a fixed PayItem on the client. The listener calls
 * sendResult, which hands the flag and code to ChargeBridge.invokeLuaCallback, so ChargeBridge.pay
 * must have stored the Lua function id first.
 */
package cn.solredor.chargechannel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.solredor.newdida.R;
import cn.solredor.utils.LogFile;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;

import java.io.ByteArrayOutputStream;

public class YSdkPay  {


    private static final String TAG = "yingyongbao.YSDK";

    /**
     * Supplies the Resources used to decode the purchase icon; ChargeBridge passes the current
     * Cocos2dx activity.
     */
    private Context mContext;

    public YSdkPay(Context context) {
        mContext = context;
    }

    /**
     * 用预支付令牌（token）拉起支付。
     */

    public void pay(String param) {

        String zoneId = "1";
        // param is the text ChargeBridge.pay cut out between url_params= and &orderSn, passed to
        // YSDK unchanged.
        String goodsTokenUrl = param;//预支付token串

        // The item icon goes to YSDK as PNG bytes; PNG is lossless, so the quality argument 100
        // does not change the output.
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sample_yuanbao);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

        byte[] appResData = baos.toByteArray();
        String ysdkExt = "ysdkExt";
        // The outcome arrives in the PayListener, which makes one sendResult call for payState 0,
        // 1, 2 or -1 and for any flag.
        YSDKApi.buyGoods(zoneId, goodsTokenUrl, appResData, ysdkExt, new PayListener() {
            @Override
            public void OnPayNotify(PayRet ret) {

                //支付回调
                if (ret.ret == 0) {
                    // A ret.ret of 0 means payState holds the outcome: only 0 counts as success,
                    // while 1 (cancelled), 2 (error) and -1 (unknown) all report failure with
                    // error code 0, so Lua sees code "0" for each of them.
                    switch (ret.payState) {
                        case 0:
                            sendResult(true,0,ret.payState,"用户支付成功，支付金额" + ret.realSaveNum + ";使用渠道："
                                    + ret.payChannel + ";发货状态：" + ret.provideState
                                    + ";业务类型：" + ret.extendInfo
                                    + ";建议查询余额：" + ret.toString());
                            break;
                        case 2:
                            sendResult(false,0,ret.payState,"支付异常" + ret.toString());
                            break;
                        case 1:
                            sendResult(false,0,ret.payState,"用户取消支付：" + ret.toString());
                            break;
                        case -1:
                            sendResult(false,0,ret.payState,"用户支付结果未知，建议查询余额：" + ret.toString());
                            break;
                        default:
                            break;
                    }
                } else {
                    // A nonzero ret is classified by flag, and the flag itself becomes the error
                    // code; for example flag 3100 (login expired) reaches Lua as
                    // {"ret":false,"code":"3100"}, and flags not listed take the default branch
                    // with the same shape.
                    switch (ret.flag) {
                        case 3100:
                            sendResult(false,ret.flag,0,"登陆态过期，请重新登陆：" + ret.toString());
                            break;
                        case 4002:
                            sendResult(false,ret.flag,0,"支付失败，参数错误" + ret.toString());
                            break;
                        case 4001:
                            sendResult(false,ret.flag,0,"用户取消支付：" + ret.toString());
                            break;
                        default:
                            sendResult(false,ret.flag,0,"支付异常" + ret.toString());
                            break;
                    }
                }
            }
        });
    }

    /**
     * 开发调试：客户端直接构造道具下单。
     */
    public void pay_by_client() {

        // Builds the item locally instead of using a server token: one unit of ID1 at price 1, in
        // zone "1".
        String zoneId = "1";
        PayItem item = new PayItem();
        item.id = "ID1";//测试：道具id
        item.name = "道具名称";//测试：道具名称
        item.desc = "道具描述";//测试：道具描述
        item.price = 1;//测试：道具总金额
        item.num = 1;//测试：道具数量

        //购买道具icon
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sample_yuanbao);
        // Icon bytes are produced the same way as in pay.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

        byte[] appResData = baos.toByteArray();
        String ysdkExt = "ysdkExt";
        String midasExt = "midasExt";

        YSDKApi.buyGoods(true, zoneId, item, "YOUR_MIDAS_APP_KEY", appResData, midasExt,
                ysdkExt, new PayListener() {
                    @Override
                    public void OnPayNotify(PayRet ret) {

                        // Result mapping is identical to pay, so both paths give Lua the same ret
                        // and code pairs.
                        if (ret.ret == 0) {
                            switch (ret.payState) {
                                case 0:
                                    sendResult(true,0,ret.payState,"用户支付成功，支付金额" + ret.realSaveNum + ";使用渠道："
                                            + ret.payChannel + ";发货状态：" + ret.provideState
                                            + ";业务类型：" + ret.extendInfo
                                            + ";建议查询余额：" + ret.toString());
                                    break;
                                case 2:
                                    sendResult(false,0,ret.payState,"支付异常" + ret.toString());
                                    break;
                                case 1:
                                    sendResult(false,0,ret.payState,"用户取消支付：" + ret.toString());
                                    break;
                                case -1:
                                    sendResult(false,0,ret.payState,"用户支付结果未知，建议查询余额：" + ret.toString());
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            switch (ret.flag) {
                                case 3100:
                                    sendResult(false,ret.flag,0,"登陆态过期，请重新登陆：" + ret.toString());
                                    break;
                                case 4002:
                                    sendResult(false,ret.flag,0,"支付失败，参数错误" + ret.toString());
                                    break;
                                case 4001:
                                    sendResult(false,ret.flag,0,"用户取消支付：" + ret.toString());
                                    break;
                                default:
                                    sendResult(false,ret.flag,0,"支付异常" + ret.toString());
                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * Logs a marker and forwards only succcess and errorcode; invokeLuaCallback turns errorcode
     * into its decimal string and does nothing if no Lua callback id is pending.
     */
    public void sendResult(boolean succcess,int errorcode,int  payState,String msg) {
        LogFile.log("result");
        ChargeBridge.invokeLuaCallback(succcess,String.valueOf(errorcode));
    }
}
