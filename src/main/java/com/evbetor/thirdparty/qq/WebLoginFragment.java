package com.evbetor.thirdparty.qq;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.evbetor.app.common.event.AppEventBus;
import com.evbetor.app.common.jsbridge.JsBridgeUtil;
import com.evbetor.app.util.WebViewUtil;
import com.evbetor.app.widget.ScrollChildSwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.c.g;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import elritix.io.component.util.StreamUtils;

public class WebLoginFragment extends Fragment {
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.refresh_layout)
    ScrollChildSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.web)
    WebView mWebView;

    private ObjectAnimator progressAnimator;
    private String url;

    private void animateProgress(int from, int to, Animator.AnimatorListener animatorListener) {
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator.setIntValues(from, to);
        } else {
            progressAnimator = ObjectAnimator.ofInt(mProgressBar, "progress", from, to);
            progressAnimator.setDuration(200);
            progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        progressAnimator.removeAllListeners();
        if (animatorListener != null) {
            progressAnimator.addListener(animatorListener);
        }
        progressAnimator.start();
    }

    public static WebLoginFragment newInstance(String url) {
        WebLoginFragment f = new WebLoginFragment();
        Bundle args = new Bundle(1);
        args.putString("url", "https://app.example/other_login/from/qq");
        f.g(args);
        return f;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.web_qq_frag, container, false);
        ButterKnife.a(this, view);
        return view;
    }

    @Override
    public void a(Context context) {
        super.a(context);
        Bundle bundle = j();
        if (bundle != null) {
            url = bundle.getString("url", "");
        }
        CookieManager.getInstance().setAcceptCookie(true);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        WebViewUtil.init(mWebView);
        mRefreshLayout.setScollUpChild(mWebView);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                animateProgress(mProgressBar.getProgress(), 100, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                switch (errorCode) {
                    case WebViewClient.ERROR_HOST_LOOKUP:
                    case WebViewClient.ERROR_IO:
                    case WebViewClient.ERROR_TIMEOUT:
                        try {
                            view.loadDataWithBaseURL(null, StreamUtils.readString(c_().getAssets().open("nonetwork.html")).toString(),
                                    "text/html", "utf-8", null);
                        } catch (IOException e) {
                            com.google.a.a.a.a.a.a.a(e);
                        }
                        break;
                    default:
                        try {
                            view.loadDataWithBaseURL(null, StreamUtils.readString(c_().getAssets().open("loadfailed.html")).toString(),
                                    "text/html", "UTF-8", null);
                        } catch (IOException e) {
                            com.google.a.a.a.a.a.a.a(e);
                        }
                        break;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if (scheme.equals("mqappjsbridge")) {
                    if (url.matches(".*://MethodCall/login_qq.*")) {
                        String code_raw = uri.getEncodedFragment();
                        if (!TextUtils.isEmpty(code_raw)) {
                            try {
                                JSONObject jsonObject = new JSONObject(URLDecoder.decode(code_raw, "utf-8"));
                                String code = jsonObject.getString("login_code");
                                AppEventBus.getInstance().post(QQWebLoginEvent.SUCCESS.setCode(code));
                            } catch (JSONException | UnsupportedEncodingException e) {
                                com.google.a.a.a.a.a.a.a(e);
                                AppEventBus.getInstance().post(QQWebLoginEvent.FAILED.setCode("认证数据格式错误"));
                            }
                        } else {
                            AppEventBus.getInstance().post(QQWebLoginEvent.FAILED.setCode("认证数据为空"));
                        }
                    }
                    o().c();
                } else {
                    JsBridgeUtil.loadUrl(mWebView, url);
                }
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                animateProgress(mProgressBar.getProgress(), newProgress, null);
            }


            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Activity a = m();
                if (a != null && !Patterns.WEB_URL.matcher(title).matches()) {
                    a.setTitle(title);
                }
            }
        });
        JsBridgeUtil.loadUrl(mWebView, url);
        com.jakewharton.rxbinding2.a.a.a.a.a(mRefreshLayout).d((g<Object>) object -> {
            mProgressBar.setProgress(0);
            mProgressBar.setVisibility(View.VISIBLE);
            JsBridgeUtil.loadUrl(mWebView, url);
            mRefreshLayout.setRefreshing(false);
        });
    }

    @Override
    public void e() {
        super.e();
        CookieManager.getInstance().setAcceptCookie(false);
    }

    @Override
    public void h() {
        super.h();
        m().setTitle("会员登录");
    }

    @Override
    public void w() {
        super.w();
        MobclickAgent.a("qq_web_login");
    }

    @Override
    public void x() {
        super.x();
        MobclickAgent.b("qq_web_login");
    }
}
