/*
 * Resolves host names to IPv4 addresses, preferring a list cached in SharedPreferences and
 * refreshing that list over HTTP in the background. init must run first, since it creates the
 * preferences and the OkHttp client that the other methods use. getInetAddress reads the cached
 * semicolon-separated list; when none is stored, it starts preLoad and falls back to system DNS
 * for that call. preLoad fetches a fresh answer on an io thread and stores it with a single
 * "update_time" stamp that governs refresh for every host.
 */
package com.evbetor.thirdparty.httpdns;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public enum  DnsCache {
    CACHE;
    public static final String DNS_CACHE = "dns";
    /**
     * One hour in milliseconds; preLoad refetches once three quarters of it, 2,700,000 ms, have
     * passed since the last stored update.
     */
    private static final long DURING = 3600000;//缓存时长一小时
    private OkHttpClient client;
    private Map<String, InetAddress> mDns = new HashMap<>();
    private SharedPreferences mPreferences;

    /**
     * Issues a blocking GET whose base comes from the "evbetor.server" system property (with a
     * built-in default) and whose dn query is the host; a non-successful response yields an empty
     * string, which preLoad treats as failure.
     */
    private String getHttpDns(String host) throws IOException {
        Response execute = client.newCall(new Request.Builder()
                .get()
                .url(String.format(System.getProperty("evbetor.server", "http://119.29.29.29/") + "d?dn=%s", host))
                .build()
        ).execute();
        if (execute.isSuccessful()) {
            return execute.body().string();
        } else {
            return "";
        }
    }

    private byte[] resolveIp(String ip) {
        String[] ips = ip.split("\\.");
        byte[] bytes = new byte[4];
        for (int i = 0; i < ips.length; i++) {
            bytes[i] = (byte) Integer.parseInt(ips[i]);
        }
        return bytes;
    }

    public List<InetAddress> getInetAddress(String host) throws UnknownHostException {
        List<InetAddress> inetAddresses = new ArrayList<>();
        String dns = mPreferences.getString(host, "");
        // With nothing cached, this call still answers through system DNS, while preLoad fills the
        // cache for later calls.
        if (dns.equals("")) {
            preLoad(host);
            inetAddresses= Arrays.asList(InetAddress.getAllByName(host));
        } else {
            String[] ips = dns.split(";");
            for (String ip : ips) {
                InetAddress address = InetAddress.getByAddress(resolveIp(ip));
                inetAddresses.add(address);
            }
        }
        return inetAddresses;
    }

    public void init(Context context) {
        mPreferences = context.getSharedPreferences(DNS_CACHE, Context.MODE_PRIVATE);
        client = new OkHttpClient.Builder()
                .addInterceptor(new HttpLoggingInterceptor()
                        .setLevel(HttpLoggingInterceptor.Level.NONE)
                )
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .build();
    }

    public void preLoad(final String host) {
        // The stamp is shared by all hosts, so a recent fetch for one host suppresses fetches for
        // any other host until the window passes; with no stamp stored, the delta is the whole
        // current time and a fetch starts.
        long time = mPreferences.getLong("update_time", 0);
        long delta = System.currentTimeMillis() - time;
        //超过缓存时长的四分之三后重新抓取
        if (delta > (DURING - DURING / 4)) {
            Observable
                    .create((ObservableEmitter<String> emitter) -> {
                        String httpDns = getHttpDns(host);
                        if (TextUtils.isEmpty(httpDns)) {
                            // An empty body becomes an UnknownHostException, which reaches the
                            // error consumer and is only printed; nothing is stored.
                            emitter.onError(new UnknownHostException());
                        } else {
                            emitter.onNext(httpDns);
                            emitter.onComplete();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .doOnNext(address -> {
                        // The host entry and the timestamp are written in one apply, so they are
                        // committed together, asynchronously.
                        mPreferences.edit().putString(host, address).putLong("update_time", System.currentTimeMillis()).apply();
                    })
                    .subscribe(address -> {
                    }, ThrowableExtension::printStackTrace);
        }
    }
}
