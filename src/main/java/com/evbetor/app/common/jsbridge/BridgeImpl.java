/*
 * Handlers that a page in a WebView calls by name through BridgeRegistry, each taking the WebView,
 * the page's JSON arguments and a JavaScript callback name. Each handler reads its arguments,
 * calls the shared data repository and handles results on the Android main thread. It then either
 * loads a javascript: URL built by BridgeRegistry.buildScriptCall into the same WebView, shows a
 * toast, or starts another screen. A missing or mistyped argument raises JSONException, which each
 * handler catches and only prints, so the page gets no callback in that case.
 */
package com.evbetor.app.common.jsbridge;

import android.content.Context;
import android.webkit.WebView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonElement;
import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.WechatPay;
import com.evbetor.app.exception.ApiObserver;
import com.evbetor.app.ui.authorization.LoginActivity;
import com.evbetor.app.util.ToastUtil;
import com.evbetor.app.view.LoadingDialog;
import com.evbetor.thirdparty.WeChatLogin;
import com.evbetor.thirdparty.alipay.AlipayActivity;
import com.evbetor.thirdparty.nowpay.NowPayActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class BridgeImpl implements IBridge {
    /**
     * Looks up book_id through repository.queryBookshelf and, for each Book emitted, calls the
     * page's callback with {"status":"success"}; the Book's fields are not passed on. A book_id of
     * zero or below makes no request and no callback.
     */
    @BridgeMethod(value = "queryBookshelf")
    @Deprecated
    public static void queryBookshelf(WebView webView, JSONObject param, String callbackName) {
        final Context context = webView.getContext().getApplicationContext();
        DataRepository repository = RepositoryProvider.getRepository(context);

        try {
            int bookId = param.getInt("book_id");

            if (bookId > 0) {
                repository.queryBookshelf(bookId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(book -> {
                            // With callbackName "onShelf" this builds
                            // javascript:onShelf({"status":"success"}); which loadUrl then runs
                            // inside the page.
                            String js = BridgeRegistry.buildScriptCall(callbackName, "{\"status\":\"success\"}");
                            webView.loadUrl(js);
                        });
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * On success shows a confirmation toast and calls the page's callback with
     * {"status":"success"}; on failure shows the error message as a toast and the page gets no
     * callback. A book_id of zero or below is skipped entirely.
     */
    @BridgeMethod(value = "addToBookshelf")
    public static void addToBookshelf(WebView webView, JSONObject param, String callbackName) {
        final Context context = webView.getContext().getApplicationContext();
        DataRepository repository = RepositoryProvider.getRepository(context);

        try {
            int bookId = param.getInt("book_id");

            if (bookId > 0) {
                repository.addToBookshelf(bookId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiObserver<Book>() {
                            @Override
                            public void onSuccess(Book data) {
                                ToastUtil.show(context, "已加入书架收藏");
                                String js = BridgeRegistry.buildScriptCall(callbackName, "{\"status\":\"success\"}");
                                webView.loadUrl(js);
                            }

                            @Override
                            public void onError(int code, String message) {
                                ToastUtil.show(context, message);
                            }
                        });
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Opens the login screen with the WebView's own context; the JSON arguments and callback are
     * not read.
     */
    public static void login(final WebView webView, JSONObject param, String callback) {
        LoginActivity.start(webView.getContext());
    }

    /**
     * Reads channel_id, type and order_fee as required and user_coupon_id as optional, then picks
     * the payment flow by the channel_id string. No branch here ever calls back into the page;
     * results surface only as new screens or toasts.
     */
    @BridgeMethod(value = "pay")
    public static void pay(final WebView webView, final JSONObject param, final String callback) {
        final Context context = webView.getContext().getApplicationContext();
        try {
            final String channelId = param.getString("channel_id");
            final int type = param.getInt("type");
            final String orderFee = param.getString("order_fee");
            // Defaults to 0, so the repository always receives a coupon id string; a request
            // without user_coupon_id sends "0".
            int userCouponId = 0;
            if (param.has("user_coupon_id")) {
                userCouponId = param.getInt("user_coupon_id");
            }
            // Channel "16" creates an order through createAlipayOrder and hands the returned
            // string to AlipayActivity.start; type and coupon id are sent as decimal strings, e.g.
            // type 2 becomes "2".
            if (channelId.equals("16")) {
                // The dialog is built on the WebView's context, not the application context,
                // because a dialog needs a window token that the application context lacks.
                final LoadingDialog dialog = new LoadingDialog(webView.getContext());
                dialog.setMessage("正在启动支付宝");
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                RepositoryProvider.getRepository(context).createAlipayOrder(String.valueOf(type), channelId, orderFee, String.valueOf(userCouponId)).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<String>() {
                    @Override
                    public void onSuccess(String url) {
                        AlipayActivity.start(webView.getContext(), url);
                        // The dialog is dismissed on both success and error, so neither outcome
                        // leaves it showing; on success it closes only after the payment screen is
                        // started.
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(int code, String message) {
                        ToastUtil.show(context, message);
                        dialog.dismiss();
                    }
                });
            } else if (channelId.equals("17")) {
                final LoadingDialog dialog = new LoadingDialog(webView.getContext());
                dialog.setMessage("正在启动微信支付");
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                RepositoryProvider.getRepository(context).createWechatOrder(String.valueOf(type), channelId, orderFee, String.valueOf(userCouponId)).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<WechatPay>() {
                    @Override
                    public void onSuccess(WechatPay data) {
                        WeChatLogin.startPay(webView.getContext(), data);
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(int code, String message) {
                        ToastUtil.show(context, message);
                        dialog.dismiss();
                    }
                });
            } else if (channelId.equals("19")) {
                RepositoryProvider.getRepository(context).createNowPayOrder(String.valueOf(type), channelId, orderFee, String.valueOf(userCouponId)).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<String>() {
                    @Override
                    public void onSuccess(String data) {
                        NowPayActivity.start(context, data);
                    }

                    @Override
                    public void onError(int code, String message) {
                        ToastUtil.show(context, message);
                    }
                });
            } else {
                ToastUtil.show(context, "当前版本不支持该支付方式");
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Sends the "action" name and "params" string to repository.interactProxy. All five keys are
     * required; the callback argument is not used, because the page names separate success and
     * failed functions. When "authorization" is 1 and no user is logged in, the login screen opens
     * and neither function is called.
     */
    @BridgeMethod(value = "interactProxy")
    public static void interactProxy(final WebView webView, JSONObject param, String callback) {
        try {
            final String action = param.getString("action");
            final String urlParams = param.getString("params");
            final boolean hasAuth = param.getInt("authorization") == 1;
            final String success = param.getString("success");
            final String failed = param.getString("failed");

            final Context context = webView.getContext().getApplicationContext();
            DataRepository repository = RepositoryProvider.getRepository(context);
            if (hasAuth && !repository.isLoggedIn()) {
                LoginActivity.start(context);
                return;
            }
            repository.interactProxy(action, urlParams)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<JsonElement>() {
                        @Override
                        public void onSuccess(JsonElement data) {
                            // The JsonElement's toString output becomes the argument literal, e.g.
                            // success "ok" with data {"n":1} gives javascript:ok({"n":1});.
                            String js = BridgeRegistry.buildScriptCall(success, data.toString());
                            webView.loadUrl(js);
                        }

                        @Override
                        public void onError(int code, String message) {
                            // The code is put inside quotes and the message is escaped by
                            // JSONObject.quote, e.g. code 401 and message a"b give {"code":"401",
                            // "message":"a\"b"}.
                            String js = BridgeRegistry.buildScriptCall(failed,
                                    String.format(Locale.CHINA, "{\"code\":\"%d\", \"message\":%s}", code, JSONObject.quote(message)));
                            webView.loadUrl(js);
                        }
                    });

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Shows the required "message" string as a toast; no callback is made.
     */
    @BridgeMethod(value = "showMessage")
    public static void showMessage(final WebView webView, JSONObject param, String callback) {
        final Context context = webView.getContext().getApplicationContext();
        try {
            String message = param.getString("message");
            ToastUtil.show(context, message);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
