/*
 * Shares a link through the QQ SDK, either to a QQ chat or to Qzone. The two static starters put
 * the title, description, URL and thumbnail into the intent, and the Qzone starter also sets
 * "qzone". onCreate checks QQ support, and shareContent then copies those extras into the SDK's
 * parameter bundle. The SDK reports back via onActivityResult, and each listener outcome shows a
 * toast and finishes.
 */
package com.evbetor.thirdparty.qq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evbetor.app.R;
import com.evbetor.app.util.ToastUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QQShareActivity extends AppCompatActivity {

    private Tencent tencent;
    private IUiListener shareListener;

    public static void shareToQQ(Context context, String title, String desc, String targetUrl, String cover) {
        Intent intent = new Intent(context, QQShareActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("desc", desc);
        intent.putExtra("url", targetUrl);
        intent.putExtra("thumb", cover);
        context.startActivity(intent);
    }

    public static void shareToQzone(Context context, String title, String desc, String targetUrl, String thumbUrl) {
        Intent intent = new Intent(context, QQShareActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("desc", desc);
        intent.putExtra("url", targetUrl);
        intent.putExtra("thumb", thumbUrl);
        intent.putExtra("qzone", true);
        context.startActivity(intent);
    }

    private void shareContent() {
        Bundle params = new Bundle();
        String thumb = getIntent().getStringExtra("thumb");
        boolean shouldShareToQzone = getIntent().getBooleanExtra("qzone", false);
        // Both targets send req_type 1 with the same title, summary and target URL; Qzone takes
        // imageUrl as a one-element list, while QQ takes it as a single string.
        if (shouldShareToQzone) {
            params.putInt("req_type", 1);
            params.putString("title", getIntent().getStringExtra("title"));
            params.putString("summary", getIntent().getStringExtra("desc"));
            params.putString("targetUrl", getIntent().getStringExtra("url"));
            ArrayList<String> imageUrl = new ArrayList<>();
            imageUrl.add(thumb);
            params.putStringArrayList("imageUrl", imageUrl);
            params.putString("appName", getString(R.string.app_name));
            tencent.shareToQzone(this, params, shareListener);
        } else {
            params.putInt("req_type", 1);
            params.putString("title", getIntent().getStringExtra("title"));
            params.putString("summary", getIntent().getStringExtra("desc"));
            params.putString("targetUrl", getIntent().getStringExtra("url"));
            params.putString("imageUrl", thumb);
            params.putString("appName", getString(R.string.app_name));
            tencent.shareToQQ(this, params, shareListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 10103, 10104 and 11101 are forwarded to the SDK for shareListener; any
        // other code finishes the activity without a toast.
        switch (requestCode) {
            case 10103:
            case 10104:
            case 11101:
                Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        shareListener = new QQShareListener();
        // The share proceeds only when a QQ client supports SSO and no session is valid; otherwise
        // a toast is shown and the activity returns RESULT_CANCELED.
        if (tencent.isSupportSSOLogin(this) && !tencent.isSessionValid()) {
            shareContent();
        } else {
            ToastUtil.show(this, "没有检测到QQ客户端或QQ版本不支持，请下载最新版QQ");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras, but shareContent itself runs
        // only from onCreate.
        setIntent(intent);
    }

    /**
     * Each outcome shows a toast on the application context, which still displays after finish,
     * and sets no result for the caller.
     */
    private class QQShareListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            ToastUtil.show(getApplicationContext(), "分享成功");
            finish();
        }

        @Override
        public void onError(UiError error) {
            ToastUtil.show(getApplicationContext(), "分享失败");
            finish();
        }

        @Override
        public void onCancel() {
            ToastUtil.show(getApplicationContext(), "取消分享");
            finish();
        }
    }

}
