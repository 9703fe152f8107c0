package com.evbetor.thirdparty.qq;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.c;

import com.google.gson.m;
import com.google.gson.n;
import com.evbetor.app.util.ToastUtil;
import com.orhanobut.logger.d;
import com.umeng.analytics.MobclickAgent;

public class QQAuthActivity extends c {

    private com.tencent.tauth.c tencent;
    private com.tencent.tauth.b authListener;
    private boolean authCompleted = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        com.tencent.tauth.c.a(requestCode, resultCode, data, authListener);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tencent = com.tencent.tauth.c.a("YOUR_QQ_APP_ID", getApplicationContext());
        authListener = new QQAuthListener();
        if (tencent.a(this) && !tencent.a()) {
            tencent.a(this, "all", authListener);
        } else {
            ToastUtil.show(this, "没有检测到QQ客户端或QQ版本不支持登录，请下载最新版QQ");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tencent.a(this) && !tencent.a()) {
            if (!authCompleted) {
                MobclickAgent.a(this, "QQ登录进程被杀死");
            }
        }
    }

    private class QQAuthListener implements com.tencent.tauth.b {

        @Override
        public void a() {
            d.a((Object) "用户取消qq授权");
            setResult(RESULT_CANCELED);
            finish();
        }

        @Override
        public void a(com.tencent.tauth.d error) {
            d.b(error.a + "," + error.a + "," + error.c);
            Intent intent = new Intent();
            intent.putExtra("status", "登录失败:" + error.a);
            setResult(2, intent);
            finish();
        }

        @Override
        public void a(Object response) {
            authCompleted = true;
            m res = new n().a(response.toString()).k();
            String openid = res.a("openid").b();
            String token = res.a("access_token").b();
            res.a("expires_in").b();
            Intent intent = new Intent();
            intent.putExtra("openid", openid);
            intent.putExtra("access_token", token);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
