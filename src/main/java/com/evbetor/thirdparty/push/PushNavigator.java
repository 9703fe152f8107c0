/*
 * Turns a push payload type plus its extras into an app deep link and starts it with the
 * "elritix.intent.action.NAVIGATION" action. navigate first rejects any type not in the allowed
 * set, then picks a builder per type; builders that validate extras return null to drop the
 * message. Every link uses the scheme and host from string resources, with the type's
 * slash-separated parts as path segments.
 */
package com.evbetor.thirdparty.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArraySet;
import android.support.v4.util.PatternsCompat;
import android.text.TextUtils;

import com.evbetor.app.R;
import com.evbetor.app.common.config.UrlConfig;

import java.util.Set;

public class PushNavigator {

    /**
     * Membership checks are exact and case-sensitive, so "Book" is rejected before the
     * case-insensitive comparisons in navigate are reached.
     */
    private static Set<String> allowedTypes = new ArraySet<>();

    static {
        allowedTypes.add("book");
        allowedTypes.add("reader");
        allowedTypes.add("link");
        allowedTypes.add("lottery");
        allowedTypes.add("home/bookshelf");
        allowedTypes.add("home/store");
        allowedTypes.add("home/topic");
    }

    private static Uri.Builder buildUri(Context context, String type) {
        String[] pathSegments = type.split("/");
        Uri.Builder builder = new Uri.Builder()
                .scheme(context.getString(R.string.reader_url_scheme))
                .authority(context.getString(R.string.reader_url_host));
        for (String path : pathSegments) {
            builder.appendPath(path);
        }
        return builder;
    }

    static void navigate(Context context, String type, Bundle extras) {
        if (allowedTypes.contains(type)) {
            Uri uri = null;

            if (type.equalsIgnoreCase("reader")) {//根据type构建不同的uri
                uri = buildReaderUri(context, type, extras);
            } else if (type.equalsIgnoreCase("link")) {
                uri = buildLinkUri(context, type, extras);
            } else if (type.equalsIgnoreCase("book")) {
                uri = buildBookUri(context, type, extras);
            } else if (type.equalsIgnoreCase("coupon")) {
            } else if (type.equalsIgnoreCase("lottery")) {
                uri = buildLotteryUri(context, type, extras);
            } else if (type.startsWith("home")) {
                uri = buildHomeUri(context, type, extras);
            }

            // A null uri, from a builder whose checks failed, means no activity is started.
            if (uri != null) {//发出intent跳转
                Intent intent = new Intent("elritix.intent.action.NAVIGATION", uri);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // Starting an activity from a non-Activity context, such as the one a broadcast
                // receiver gets, requires NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    private static Uri buildHomeUri(Context context, String type, Bundle extras) {
        return buildUri(context, type).build();
    }

    private static Uri buildLotteryUri(Context context, String type, Bundle extras) {
        return buildUri(context, type).build();
    }

    private static Uri buildLinkUri(Context context, String type, Bundle extras) {
        // The link is kept only if it matches the web URL pattern and its host equals
        // UrlConfig.placeholder; it is then carried as the url query parameter of the deep link.
        String url = extras.getString("url", "about:blank");
        if (PatternsCompat.WEB_URL.matcher(url).matches() && UrlConfig.placeholder.equals(Uri.parse(url).getHost())) {
            return buildUri(context, type).appendQueryParameter("url", url).build();
        } else {
            return null;
        }
    }

    private static Uri buildBookUri(Context context, String type, Bundle extras) {
        String bookId = extras.getString("book_id", "-1");
        if (!bookId.equalsIgnoreCase("-1") && TextUtils.isDigitsOnly(bookId)) {
            return buildUri(context, type).appendPath(bookId).build();
        } else {
            return null;
        }
    }

    private static Uri buildReaderUri(Context context, String type, Bundle extras) {
        String bookId = extras.getString("book_id", "-1");
        if (!bookId.equalsIgnoreCase("-1") && TextUtils.isDigitsOnly(bookId)) {
            return buildUri(context, type).appendPath(bookId).build();
        } else {
            return null;
        }
    }
}
