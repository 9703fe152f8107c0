/*
 * Shows a QQ web login page in a WebView and turns the page's bridge callback into an app event.
 * The page URL is read from the arguments at attach time. The WebViewClient replaces network
 * failures with bundled HTML pages and intercepts every navigation, posting a QQWebLoginEvent and
 * popping the back stack when an "mqappjsbridge" link arrives. Progress callbacks drive an
 * animated bar, swipe-to-refresh reloads the same URL, and cookies are accepted between attach and
 * detach.
 */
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
import com.evbetor.app.common.bus.AppEventBus;
import com.evbetor.app.common.config.UrlConfig;
import com.evbetor.app.common.jsbridge.WebUrlHandler;
import com.evbetor.app.util.WebViewUtil;
import com.evbetor.app.widget.ScrollChildSwipeRefreshLayout;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.umeng.analytics.MobclickAgent;

import com.jakewharton.rxbinding2.support.v4.widget.RxSwipeRefreshLayout;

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

    /**
     * A single animator is reused for all progress updates, so a new target replaces the running
     * animation instead of stacking a second one.
     */
    private ObjectAnimator progressAnimator;
    private String url;

    /**
     * cancel runs before the listeners are removed, so a running animation's end listener still
     * fires once; after that, only animatorListener is attached. For example, with the bar at 30,
     * a new value of 60 animates 30 to 60 over 200 ms.
     */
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
        // The arguments always hold UrlConfig.hairUrl + "other_login/from/qq", whatever url is
        // passed in.
        args.putString("url", UrlConfig.hairUrl + "other_login/from/qq");
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.web_qq_frag, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read in onAttach, so url is set before onViewCreated loads it.
            url = bundle.getString("url", "");
        }
        // Cookie acceptance is global to the CookieManager; onDetach switches it off again.
        CookieManager.getInstance().setAcceptCookie(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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
                // Host lookup, I/O and timeout errors show the bundled nonetwork.html, and every
                // other error code shows loadfailed.html; both load with a null base URL.
                switch (errorCode) {
                    case WebViewClient.ERROR_HOST_LOOKUP:
                    case WebViewClient.ERROR_IO:
                    case WebViewClient.ERROR_TIMEOUT:
                        try {
                            view.loadDataWithBaseURL(null, StreamUtils.readString(getContext().getAssets().open("nonetwork.html")).toString(),
                                    "text/html", "utf-8", null);
                        } catch (IOException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        break;
                    default:
                        try {
                            view.loadDataWithBaseURL(null, StreamUtils.readString(getContext().getAssets().open("loadfailed.html")).toString(),
                                    "text/html", "UTF-8", null);
                        } catch (IOException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        break;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL means the WebView never navigates on its own;
                // ordinary links are reloaded through WebUrlHandler with its headers.
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if (scheme.equals("mqappjsbridge")) {
                    if (url.matches(".*://MethodCall/login_qq.*")) {
                        // The login code comes from the URL fragment, percent-decoded and parsed
                        // as JSON; for example, %7B%22login_code%22%3A%22abc%22%7D decodes to
                        // {"login_code":"abc"} and gives the code "abc".
                        String code_raw = uri.getEncodedFragment();
                        if (!TextUtils.isEmpty(code_raw)) {
                            try {
                                JSONObject jsonObject = new JSONObject(URLDecoder.decode(code_raw, "utf-8"));
                                String code = jsonObject.getString("login_code");
                                AppEventBus.getInstance().post(QQWebLoginEvent.SUCCESS.setCode(code));
                            } catch (JSONException | UnsupportedEncodingException e) {
                                ThrowableExtension.printStackTrace(e);
                                // Failures are posted as the FAILED event, with a readable message
                                // in place of a code.
                                AppEventBus.getInstance().post(QQWebLoginEvent.FAILED.setCode("认证数据格式错误"));
                            }
                        } else {
                            AppEventBus.getInstance().post(QQWebLoginEvent.FAILED.setCode("认证数据为空"));
                        }
                    }
                    // Every mqappjsbridge link closes the fragment, including links that are not
                    // login_qq calls.
                    getFragmentManager().popBackStack();
                } else {
                    WebUrlHandler.loadUrlWithHeaders(mWebView, url);
                }
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Each step animates from the bar's current value; the page-finished animation
                // ends at 100 and then hides the bar.
                animateProgress(mProgressBar.getProgress(), newProgress, null);
            }


            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Activity a = getActivity();
                // Titles that look like URLs are ignored, so the activity keeps its previous
                // title.
                if (a != null && !Patterns.WEB_URL.matcher(title).matches()) {
                    a.setTitle(title);
                }
            }
        });
        WebUrlHandler.loadUrlWithHeaders(mWebView, url);
        // A refresh resets and shows the bar, reloads the original url rather than the current
        // page, and stops the spinner immediately instead of waiting for the load.
        RxSwipeRefreshLayout.refreshes(mRefreshLayout).subscribe(refresh -> {
            mProgressBar.setProgress(0);
            mProgressBar.setVisibility(View.VISIBLE);
            WebUrlHandler.loadUrlWithHeaders(mWebView, url);
            mRefreshLayout.setRefreshing(false);
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        CookieManager.getInstance().setAcceptCookie(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Restores the host activity's title, which onReceivedTitle may have replaced with page
        // titles.
        getActivity().setTitle("会员登录");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start in onResume and page end in onPause pair up, so analytics counts only the
        // time the fragment is in the foreground.
        MobclickAgent.onPageStart("qq_web_login");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("qq_web_login");
    }
}
