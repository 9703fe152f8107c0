/*
 * Stamps every outgoing OkHttp request with the app's identity, the device time and the bearer
 * token before passing it on. The token is stored already prefixed, so setAuthToken("abc") makes
 * getAuthToken return "Bearer abc".
 */
package com.evbetor.app.data.source.remote;

import android.os.Build;

import com.evbetor.app.common.config.AppConfig;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    private String authToken = "";

    public String getAuthToken() {
        return authToken;
    }

    /**
     * Passing a value from getAuthToken back in gives "Bearer Bearer abc", and an empty argument
     * gives "Bearer ".
     */
    public void setAuthToken(String authToken) {
        this.authToken = String.format("Bearer %s", authToken);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Accept and User-Agent are removed before being added, so they replace any earlier
        // values. The other headers use addHeader, so a request that already carries one ends up
        // with two. URLEncoder turns spaces in the model name into +.
        Request request = chain.request().newBuilder()
            .removeHeader("Accept").addHeader("Accept", "application/vnd.api.v1.0+json; charset: utf-8")
            .removeHeader("User-Agent").addHeader("User-Agent", "EvbetorApp/Android " + URLEncoder.encode(Build.MODEL, "utf-8"))
            .addHeader("X-App-Version", AppConfig.versionName)
            .addHeader("X-App-Fc", AppConfig.channel)
            .addHeader("X-App-Fc2", AppConfig.channelFlag)
            .addHeader("X-Device-Time", System.currentTimeMillis() + "")
            .addHeader("Authorization", authToken)
            .build();
        // debug, without the bearer token
        Logger.d(request.headers().newBuilder().removeAll("Authorization").build());

        return chain.proceed(request);
    }
}
