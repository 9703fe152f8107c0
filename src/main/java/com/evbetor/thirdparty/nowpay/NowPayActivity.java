/*
 * Hosts one IpaynowPlugin payment and reports its outcome as a local broadcast with action
 * "elritix.intent.action.PAY_RESULT". start passes the order parameters as the "params" extra.
 * onCreate takes one of two paths: it broadcasts an immediate failure when the parameters are
 * empty, or it hands them to the plugin, whose callback fills in "status" and "message",
 * broadcasts and finishes the activity.
 */
package com.evbetor.thirdparty.nowpay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class NowPayActivity extends AppCompatActivity {

    public static void start(Context context, String params) {
        Intent intent = new Intent(context, NowPayActivity.class);
        intent.putExtra("params", params);
        // NEW_TASK lets callers pass a non-Activity context, such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String params = getIntent().getStringExtra("params");

        // The same intent object is filled and sent from both the empty-params branch and the
        // plugin callback; LocalBroadcastManager delivers it only to receivers inside this app.
        final Intent result = new Intent("elritix.intent.action.PAY_RESULT");
        if (TextUtils.isEmpty(params)) {
            result.putExtra("status", -1);
            result.putExtra("message", "支付失败，请重试");
            LocalBroadcastManager.getInstance(this).sendBroadcast(result);
            finish();
            return;
        }

        // init is called on the singleton before the receiver is set and pay is invoked.
        IpaynowPlugin.getInstance().init(this);
        IpaynowPlugin.getInstance()
                .setCallResultReceiver(new ReceivePayResult() {
                    @Override
                    public void onIpaynowTransResult(ResponseParams responseParams) {
                        String respCode = responseParams.respCode;
                        String respMsg = responseParams.respMsg;
                        // A response code other than "00" or "01" adds no extras, so the broadcast
                        // then carries no status or message.
                        if (respCode.equals("00")) {//支付成功
                            result.putExtra("status", 1);
                            result.putExtra("message", "支付成功");
                        } else if (respCode.equals("01")) {//支付失败
                            result.putExtra("status", 1);
                            result.putExtra("message", "支付过程出错，支付失败:" + respMsg);
                        }
                        LocalBroadcastManager.getInstance(NowPayActivity.this).sendBroadcast(result);
                        finish();
                    }
                })
                .pay(params);
    }
}
