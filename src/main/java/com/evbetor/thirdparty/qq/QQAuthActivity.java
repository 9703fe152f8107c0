/*
 * Runs a QQ SDK login and returns the outcome to the caller through setResult. onCreate starts the
 * login only when a QQ client supports SSO and no session is valid, and otherwise cancels at once.
 * The SDK replies through onActivityResult, which forwards to the shared listener. The listener
 * maps cancel to RESULT_CANCELED, error to result code 2 with a "status" message, and success to
 * RESULT_OK with openid and access_token.
 */
package com.evbetor.thirdparty.qq;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evbetor.app.util.ToastUtil;
import com.orhanobut.logger.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

public class QQAuthActivity extends AppCompatActivity {

    private Tencent tencent;
    private IUiListener authListener;
    /**
     * Set only on success; onDestroy reads it to log an analytics event when the activity ends
     * before a login completed.
     */
    private boolean authCompleted = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK delivers the login outcome to authListener only through this forwarding.
        Tencent.onActivityResultData(requestCode, resultCode, data, authListener);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        authListener = new QQAuthListener();
        if (tencent.isSupportSSOLogin(this) && !tencent.isSessionValid()) {
            tencent.login(this, "all", authListener);
        } else {
            ToastUtil.show(this, "没有检测到QQ客户端或QQ版本不支持登录，请下载最新版QQ");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeats the onCreate condition, so the event is tied to runs in which a login would have
        // been started.
        if (tencent.isSupportSSOLogin(this) && !tencent.isSessionValid()) {
            if (!authCompleted) {
                MobclickAgent.onEvent(this, "QQ登录进程被杀死");
            }
        }
    }

    private class QQAuthListener implements IUiListener {

        @Override
        public void onCancel() {
            Logger.d("用户取消qq授权");
            setResult(RESULT_CANCELED);
            finish();
        }

        @Override
        public void onError(UiError error) {
            Logger.e(error.errorCode + "," + error.errorCode + "," + error.errorDetail);
            Intent intent = new Intent();
            intent.putExtra("status", "登录失败:" + error.errorCode);
            setResult(2, intent);
            finish();
        }

        @Override
        public void onComplete(Object response) {
            authCompleted = true;
            // The response is parsed as JSON; a missing openid, access_token or expires_in key
            // makes the getAsString call on a null element throw.
            JsonObject res = new JsonParser().parse(response.toString()).getAsJsonObject();
            String openid = res.get("openid").getAsString();
            String token = res.get("access_token").getAsString();
            res.get("expires_in").getAsString();
            Intent intent = new Intent();
            intent.putExtra("openid", openid);
            intent.putExtra("access_token", token);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
