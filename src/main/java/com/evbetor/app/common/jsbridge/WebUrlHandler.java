/*
 * Decides what happens when the WebView is asked to load a URL, and sets up the bridge registry
 * that this relies on. registerBridges must finish registering BridgeImpl before handleUrl can
 * dispatch a bridge call by name. handleUrl sorts URLs into bridge method calls, navigation
 * intents, book detail links, links on the app's own host, and everything else, which goes to an
 * outside app. loadUrlWithHeaders loads a page with the app's identifying headers and the current
 * auth token.
 */
package com.evbetor.app.common.jsbridge;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.webkit.WebView;

import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.source.remote.ApiClient;
import com.evbetor.app.ui.authorization.LoginActivity;
import com.evbetor.app.ui.common.SearchableWebActivity;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebUrlHandler {
    public static void registerBridges() {
        // The reflection scan runs on RxJava's computation scheduler, so the caller returns before
        // registration completes.
        Observable.create(emitter -> {
            BridgeRegistry.registerBridgeClass(BridgeImpl.class);
            emitter.onComplete();
        }).subscribeOn(Schedulers.computation()).subscribe();
    }

    public static void loadUrlWithHeaders(WebView webView, String url) {
        Map<String, String> headers = new ArrayMap<>();
        headers.put("User-Agent", "EvbetorApp/Android");
        headers.put("X-App-Channel", AppConfig.channel);
        headers.put("X-App-Version", AppConfig.versionName);
        // The token is read on each load, so a page opened after login carries the new value.
        headers.put("Authorization", ApiClient.getInstance().getAuthToken());
        webView.loadUrl(url, headers);
    }

    /**
     * Returns true for every URL. Throws JSONException when a bridge fragment is not a valid JSON
     * object, and UnsupportedEncodingException from the decode step.
     */
    public static boolean handleUrl(WebView webView, String url) throws UnsupportedEncodingException, JSONException {
        Uri uri = Uri.parse(url);

        if (uri.getScheme().equals("mqappjsbridge")) {
            // handle bridge call
            if (uri.getHost().equals("MethodCall")) {
                String fragment = uri.getEncodedFragment();
                String query = uri.getQuery();

                JSONObject params;

                // An empty or missing fragment gives empty arguments, so a handler that reads a
                // required key ends in its JSONException catch.
                if (TextUtils.isEmpty(fragment)) {
                    params = new JSONObject();
                } else {
                    // URLDecoder also turns each '+' into a space, so a literal plus in the JSON
                    // has to be sent as %2B.
                    params = new JSONObject(URLDecoder.decode(fragment, "utf-8"));
                }

                BridgeRegistry.dispatchMethod(uri.getLastPathSegment(), webView, params, query);
            } else if (uri.getHost().equals("Navigator")) {
                // The intent starts only if some activity resolves it, which avoids
                // ActivityNotFoundException; if none does, the URL is dropped.
                PackageManager packageManager = webView.getContext().getPackageManager();
                Intent intent = new Intent(Intent.ACTION_VIEW);

                intent.setData(uri);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                List<ResolveInfo> infos = packageManager.queryIntentActivities(
                        intent,
                        PackageManager.MATCH_DEFAULT_ONLY
                );

                if (!infos.isEmpty()) {
                    webView.getContext().startActivity(intent);
                }
            }
        } else if (uri.toString().matches(".*/book/[0-9]{1,6}\\.html")) {
            PackageManager packageManager = webView.getContext().getPackageManager();
            Intent intent = new Intent("elritix.intent.action.NAVIGATION");

            intent.setData(uri);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            List<ResolveInfo> infos = packageManager.queryIntentActivities(
                    intent,
                    PackageManager.MATCH_DEFAULT_ONLY
            );
            if (!infos.isEmpty()) {
                webView.getContext().startActivity(intent);
            }
        } else if (BridgeConstants.HOST.equals(uri.getHost())) {
            String params = uri.getQueryParameter("auth");
            if (!TextUtils.isEmpty(params) && "1".equals(params)) {
                if (RepositoryProvider.getRepository(webView.getContext().getApplicationContext()).isLoggedIn()) {
                    SearchableWebActivity.start(webView.getContext(), url);
                } else {
                    LoginActivity.start(webView.getContext());
                }
            } else {
                SearchableWebActivity.start(webView.getContext(), url);
            }
        } else {
            openInExternalApp(webView, url);
        }

        return true;
    }

    /**
     * Unlike the Navigator branch, this starts the intent without checking for a handler, and
     * ignores ActivityNotFoundException when none exists.
     */
    private static void openInExternalApp(WebView webView, String url) {
        // open other url such as http://play.google.com
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            webView.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no installed app takes this link
        }
    }
}
