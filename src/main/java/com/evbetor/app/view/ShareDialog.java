/*
 * Offers a bottom sheet for sharing one web page to QQ, Qzone, a WeChat chat or the WeChat
 * timeline. setShareContent supplies the title, description, page URL and image URL, which are
 * read only when an option is tapped, so it must be called before the user picks. Each tap is
 * throttled to one per second and logged as an analytics event before it is routed. QQ targets go
 * to QQShareActivity and dismiss at once. WeChat targets first check that the app is installed,
 * then load the thumbnail asynchronously, and send the request and dismiss only once the bitmap
 * arrives.
 */
package com.evbetor.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.evbetor.app.R;
import com.evbetor.app.graphics.BitmapLoader;
import com.evbetor.app.util.ToastUtil;
import com.evbetor.thirdparty.qq.QQShareActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class ShareDialog extends Dialog {

    @BindView(R.id.qq)
    View mQQ;
    @BindView(R.id.qzone)
    View mQzone;
    @BindView(R.id.wx)
    View mWX;
    @BindView(R.id.friend)
    View mFriend;

    private String title;
    private String description;
    private String url;
    private String imageUrl;
    /**
     * Field initializers run after the Dialog super constructor, so getContext() already returns
     * the activity here.
     */
    IWXAPI wxApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", true);

    public ShareDialog(Activity activity) {
        super(activity, R.style.BottomDialog);
    }

    private void shareToQQ() {
        QQShareActivity.shareToQQ(getContext(), title, description, url, imageUrl);
    }

    /**
     * timelineCb picks the WeChat scene: true posts to the timeline, false to a chat.
     */
    private void shareToWeChat(boolean timelineCb) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;

        // The request is built inside the success callback because the thumbnail must be set on
        // msg before sending.
        BitmapLoader.loadBitmap(getContext(), imageUrl)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    msg.setThumbImage(bitmap);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The timestamp suffix gives each transaction its own id, for example webpage
                    // followed by the current milliseconds.
                    req.transaction = "webpage" + System.currentTimeMillis();
                    req.scene = timelineCb
                            ? SendMessageToWX.Req.WXSceneTimeline
                            : SendMessageToWX.Req.WXSceneSession;
                    req.message = msg;
                    wxApi.sendReq(req);
                    dismiss();
                }, throwable -> {
                    throwable.printStackTrace();
                    ToastUtil.show(getContext().getApplicationContext(), "分享失败");
                });

    }

    private void shareToQzone() {
        QQShareActivity.shareToQzone(getContext(), title, description, url, imageUrl);
    }

    public void setShareContent(String title, String description, String url, String imageUrl) {
        this.title = title;
        this.description = description;
        this.url = url;
        this.imageUrl = imageUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        ButterKnife.bind(this);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);

        // throttleFirst passes the first click and drops any others within the following second,
        // so a double tap does not send duplicate share requests.
        RxView.clicks(mWX).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(v -> {
            MobclickAgent.onEvent(getContext(), "share_dialog_wx");
            if (wxApi.isWXAppInstalled()) {
                shareToWeChat(false);
            } else {
                ToastUtil.show(getContext().getApplicationContext(), "您未安装微信无法进行分享");
                dismiss();
            }
        });

        // The friend view maps to the timeline scene through shareToWeChat(true).
        RxView.clicks(mFriend).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(v -> {
            MobclickAgent.onEvent(getContext(), "share_dialog_wx_friend");
            if (wxApi.isWXAppInstalled()) {
                shareToWeChat(true);
            } else {
                ToastUtil.show(getContext().getApplicationContext(), "您未安装微信无法进行分享");
                dismiss();
            }
        });

        RxView.clicks(mQQ).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(v -> {
            MobclickAgent.onEvent(getContext(), "share_dialog_qq");
            // QQ shares are handed off and the dialog closes immediately, without waiting for a
            // result.
            shareToQQ();
            dismiss();
        });

        RxView.clicks(mQzone).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(v -> {
            MobclickAgent.onEvent(getContext(), "share_dialog_qzone");
            shareToQzone();
            dismiss();
        });

    }
}
