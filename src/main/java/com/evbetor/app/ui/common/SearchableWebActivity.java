package com.evbetor.app.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evbetor.app.common.jsbridge.WebUrlHandler;
import com.evbetor.app.util.WebViewUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * In-app browser for the app's own web pages; their links and bridge calls go through
 * WebUrlHandler.
 */
public class SearchableWebActivity extends AppCompatActivity {

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, SearchableWebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        WebViewUtil.init(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    return WebUrlHandler.handleUrl(view, url);
                } catch (UnsupportedEncodingException | JSONException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitle(title);
            }
        });
        // started by the app with the page as an extra, or by one of its links with it as ?url=
        String url = getIntent().getStringExtra("url");
        WebUrlHandler.loadUrlWithHeaders(webView, url != null ? url : getIntent().getData().getQueryParameter("url"));
    }
}
