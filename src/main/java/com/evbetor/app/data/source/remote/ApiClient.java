/*
 * Builds and holds one process-wide HTTP stack for the app's server API: a Gson instance, an
 * OkHttp client and a Retrofit implementation of EvbetorApi. Every request passes through the one
 * shared HeaderInterceptor, so a token set through setAuthToken applies to all later calls made
 * through getApi. The instance is created lazily on the first getInstance call, and its token
 * starts out empty.
 */
package com.evbetor.app.data.source.remote;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.Schedulers;

import com.evbetor.app.common.config.UrlConfig;
import com.evbetor.thirdparty.httpdns.DnsCache;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * http client
 */

public class ApiClient {
    /**
     * volatile, so the double-checked locking in getInstance never hands another thread a partly
     * constructed client.
     */
    private volatile static ApiClient instance = null;

    private Gson gson = null;

    private Retrofit retrofit;

    private OkHttpClient okHttpClient;

    private HeaderInterceptor headerInterceptor;

    private EvbetorApi api;

    private ApiClient() {
        // setVersion(1.0) drops fields marked with a later @Since version, and serializeNulls
        // writes null fields as JSON null instead of omitting them. The Retrofit converter uses
        // this same Gson, and getGson returns it.
        gson = new GsonBuilder()
            .setVersion(1.0)
            .serializeNulls()
            .create();

        headerInterceptor = new HeaderInterceptor();

        // The logging interceptor is set to Level.NONE, so StreamLogger prints nothing. Host
        // lookups go through DnsCache instead of the system resolver.
        okHttpClient = new OkHttpClient.Builder()
            .connectionPool(new ConnectionPool())
            .addInterceptor(headerInterceptor)
            // log
            .addInterceptor(new HttpLoggingInterceptor(StreamLogger.create(System.out))
                .setLevel(HttpLoggingInterceptor.Level.NONE))
            .connectTimeout(10, TimeUnit.SECONDS) // 建立连接的超时时间
            .writeTimeout(10, TimeUnit.SECONDS) // 写入的超时时间
            .readTimeout(30, TimeUnit.SECONDS) // 等待可读数据的超时时间
            .dns(DnsCache.CACHE::getInetAddress)
            .build();

        // The call adapter subscribes each returned Observable on the io scheduler, so callers
        // need not add subscribeOn for the network work.
        retrofit = new Retrofit.Builder()
            .baseUrl(UrlConfig.appUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .client(okHttpClient)
            .build();

        // An empty token becomes the header value "Bearer " in HeaderInterceptor.
        headerInterceptor.setAuthToken("");
        api = retrofit.create(EvbetorApi.class);
    }

    /**
     * The outer check skips the lock once the instance exists, and the inner check under the lock
     * keeps two racing threads from building two clients.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Takes the raw token, and the interceptor adds the prefix: input "abc" makes getAuthToken
     * return "Bearer abc".
     */
    public void setAuthToken(String authToken) {
        headerInterceptor.setAuthToken(authToken);
    }

    public String getAuthToken() {
        return headerInterceptor.getAuthToken();
    }

    public EvbetorApi getApi() {
        return api;
    }

    public Gson getGson() {
        return gson;
    }
}
