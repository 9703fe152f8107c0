/*
 * Debug screen that fires navigation intents for in-app routes. Each button builds a URI from the
 * scheme and host string resources plus a route path. It wraps that URI in an intent with a fixed
 * navigation action and the default category, then starts it, so the route is resolved by
 * whichever activity declares that action and data. The book and reader routes take a numeric id
 * from one field; the link route takes a URL from the other and forwards it as a query parameter.
 */
package com.evbetor.app.ui.debug;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.PatternsCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evbetor.app.R;
import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.util.ToastUtil;

public class UriRouterTestActivity extends AppCompatActivity {


    /**
     * Takes no input; everything the routes need is typed on the screen itself.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, UriRouterTestActivity.class);
        context.startActivity(starter);
    }

    @BindView(R.id.test_book_params)
    EditText mBookParamsView;

    @BindView(R.id.test_link_params)
    EditText mLinkParamsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_uri_router);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.test_book)
    void onBookClick() {
        Editable params = mBookParamsView.getText();
        // An empty field is rejected explicitly before the digit check; an input of 42 builds a
        // URI whose path is /book/42.
        if (params.length() == 0 || !TextUtils.isDigitsOnly(params)) {
            ToastUtil.show(this, "请输入书号");
            return;
        }
        Uri uri = new Uri.Builder()
                .scheme(getString(R.string.reader_url_scheme))
                .authority(getString(R.string.reader_url_host))
                .appendPath("book")
                .appendPath(params.toString())
                .build();

        Intent filter = new Intent("elritix.intent.action.NAVIGATION", uri);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Throws ActivityNotFoundException if no activity matches the action, category and URI.
        startActivity(filter);
    }

    @OnClick(R.id.test_reader)
    void onReaderClick() {
        Editable params = mBookParamsView.getText();
        // Same id check as the book route; only the first path segment differs, giving /reader/42.
        if (params.length() == 0 || !TextUtils.isDigitsOnly(params)) {
            ToastUtil.show(this, "请输入书号");
            return;
        }
        Uri uri = new Uri.Builder()
                .scheme(getString(R.string.reader_url_scheme))
                .authority(getString(R.string.reader_url_host))
                .appendPath("reader")
                .appendPath(params.toString())
                .build();

        Intent filter = new Intent("elritix.intent.action.NAVIGATION", uri);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(filter);
    }

    @OnClick(R.id.test_link)
    void onLinkClick() {
        Editable params = mLinkParamsView.getText();
        if (params.length() == 0) {
            ToastUtil.show(this, "请输入链接");
            return;
        }
        // Text that is not a URL, or a URL for another host, is dropped without a toast.
        if (!PatternsCompat.WEB_URL.matcher(params).matches()) {
            return;
        }
        // A URL that matches without a scheme, such as one starting with a bare host name, parses
        // with no host here and is dropped by the null check.
        String host = Uri.parse(params.toString()).getHost();
        if (host == null || !host.equals(AppConfig.host)) {
            return;
        }

        // Uri.Builder encodes the whole URL as the value of the url query parameter, so its own
        // slashes, query and fragment travel as one value.
        Uri uri = new Uri.Builder()
                .scheme(getString(R.string.reader_url_scheme))
                .authority(getString(R.string.reader_url_host))
                .appendPath("link")
                .appendQueryParameter("url", params.toString())
                .build();

        Intent filter = new Intent("elritix.intent.action.NAVIGATION", uri);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(filter);

    }

    @OnClick(R.id.test_coupon)
    void onCouponClick() {

    }

    @OnClick(R.id.test_lottery)
    void onLotteryClick() {

        // Routes without parameters need no input check; lottery, home/bookshelf and home/store
        // differ only in their path segments.
        Uri uri = new Uri.Builder()
                .scheme(getString(R.string.reader_url_scheme))
                .authority(getString(R.string.reader_url_host))
                .appendPath("lottery")
                .build();

        Intent filter = new Intent("elritix.intent.action.NAVIGATION", uri);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(filter);
    }

    @OnClick(R.id.test_home_bookshelf)
    void onHomeShelfClick() {

        Uri uri = new Uri.Builder()
                .scheme(getString(R.string.reader_url_scheme))
                .authority(getString(R.string.reader_url_host))
                .appendPath("home")
                .appendPath("bookshelf")
                .build();

        Intent filter = new Intent("elritix.intent.action.NAVIGATION", uri);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(filter);
    }

    @OnClick(R.id.test_home_store)
    void onHomeStoreClick() {
        Uri uri = new Uri.Builder()
                .scheme(getString(R.string.reader_url_scheme))
                .authority(getString(R.string.reader_url_host))
                .appendPath("home")
                .appendPath("store")
                .build();

        Intent filter = new Intent("elritix.intent.action.NAVIGATION", uri);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(filter);
    }
}
