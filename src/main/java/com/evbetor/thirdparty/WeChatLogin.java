/*
 * Connects the app to the WeChat SDK. startPay sends a pay request directly. The activity sends an
 * auth request when started with the login extra, or hands WeChat's answer to onResp when WeChat
 * starts it. Both paths end in local broadcasts, WECHAT_LOGIN with result and code, and the pay
 * result action with status and message. The activity shows nothing and finishes in onCreate.
 */
package com.evbetor.thirdparty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.evbetor.app.data.pojo.WechatPay;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in and pay. Started with the login intent it asks WeChat for an auth code; as
 * WeChat's entry activities (wxapi aliases in the manifest) it turns WeChat's answers into the
 * "WECHAT_LOGIN" and pay result broadcasts.
 */
public class WeChatLogin extends AppCompatActivity implements IWXAPIEventHandler {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public static Intent createLoginIntent(Context context) {
        return new Intent(context, WeChatLogin.class).putExtra("login", true);
    }

    public static void startPay(Context context, WechatPay pay) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        PayReq req = new PayReq();
        req.appId = pay.appId;
        req.partnerId = pay.partnerId;
        req.prepayId = pay.prepayId;
        req.packageValue = pay.packageValue;
        req.nonceStr = pay.nonceStr;
        req.timeStamp = pay.timeStamp;
        req.sign = pay.sign;
        // When the request cannot be sent, no answer will come from WeChat, so failure is
        // broadcast at once.
        if (!api.sendReq(req)) {
            sendPayResult(context, false);
        }
    }

    private static void sendPayResult(Context context, boolean paid) {
        Intent result = new Intent("elritix.intent.action.PAY_RESULT");
        // Status is 1 for paid and -1 for anything else, with a matching message.
        result.putExtra("status", paid ? 1 : -1);
        result.putExtra("message", paid ? "支付成功" : "微信支付未完成");
        LocalBroadcastManager.getInstance(context).sendBroadcast(result);
    }

    private void sendLoginResult(boolean success, String code) {
        Intent result = new Intent("WECHAT_LOGIN");
        result.putExtra("result", success);
        result.putExtra("code", code);
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        if (getIntent().getBooleanExtra("login", false)) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "login";
            // A request that cannot be sent is reported right away as a failed login with a null
            // code.
            if (!api.sendReq(req)) {
                sendLoginResult(false, null);
            }
        } else {
            // Otherwise WeChat started this activity with its answer, which handleIntent turns
            // into an onResp call.
            api.handleIntent(getIntent(), this);
        }
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            // Only ERR_OK counts as success. Cancelled or denied sign-ins still broadcast, with
            // whatever code the answer carries.
            sendLoginResult(resp.errCode == BaseResp.ErrCode.ERR_OK, ((SendAuth.Resp) resp).code);
        } else if (resp instanceof PayResp) {
            sendPayResult(this, resp.errCode == BaseResp.ErrCode.ERR_OK);
        }
    }
}
