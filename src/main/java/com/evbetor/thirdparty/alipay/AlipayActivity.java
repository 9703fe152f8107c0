/*
 * Takes the order string from the url extra and runs the blocking Alipay payV2 call off the main
 * thread. It then turns the result map into the pay result broadcast before finishing.
 */
package com.evbetor.thirdparty.alipay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.alipay.sdk.app.PayTask;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Hands an Alipay order to the Alipay SDK and reports its answer as the pay result broadcast.
 */
public class AlipayActivity extends AppCompatActivity {

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, AlipayActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String orderInfo = getIntent().getStringExtra("url");
        // payV2 is a blocking call, so it runs on the io scheduler, and its result is handled back
        // on the main thread.
        Single.fromCallable(() -> new PayTask(this).payV2(orderInfo, true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer -> {
                    Intent result = new Intent("elritix.intent.action.PAY_RESULT");
                    // Only resultStatus 9000 counts as paid. Any other status broadcasts -1, with
                    // Alipay's memo appended to the message.
                    if ("9000".equals(answer.get("resultStatus"))) {
                        result.putExtra("status", 1);
                        result.putExtra("message", "支付成功");
                    } else {
                        result.putExtra("status", -1);
                        result.putExtra("message", "支付未完成：" + answer.get("memo"));
                    }
                    LocalBroadcastManager.getInstance(this).sendBroadcast(result);
                    // The activity closes once the result has been broadcast.
                    finish();
                });
    }
}
