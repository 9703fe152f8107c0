package com.evbetor.app.util;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewUtil {

    /**
     * Settings the app's web pages need: JavaScript for the bridge, DOM storage, pages fitted to
     * the screen width.
     */
    public static void init(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
