/*
 * Robolectric tests of PayActivity, the web pay page, run against the test server. Helpers do the
 * WebView's part: finishLoading calls the client's onPageFinished, tap asks
 * shouldOverrideUrlLoading about a bridge link, channelLink fetches the page's HTML and picks the
 * link for a channel and amount, and sendPayResult broadcasts the result an SDK screen would send.
 * Channel links are handled only once BridgeRegistry has registered its classes, so those tests
 * call awaitBridges first. The tests cover each way into the page, ordering per channel, the
 * paid-result path with and without auto_back, the coupon gift dialog, and the offline pages.
 */
package com.evbetor.app.ui.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.Screens;
import com.evbetor.app.common.config.UrlConfig;
import com.evbetor.app.common.jsbridge.BridgeRegistry;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.ui.MainActivity;
import com.evbetor.app.ui.coupon.CouponDialogFragment;
import com.evbetor.app.util.DialogUtils;
import com.evbetor.server.EvbetorServer;
import com.evbetor.thirdparty.alipay.AlipayActivity;
import com.evbetor.thirdparty.nowpay.NowPayActivity;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    /**
     * The tests compare the WebView's last loaded URL with this exact string.
     */
    private static final String PAY_PAGE = UrlConfig.hairUrl + "pay/index/v3";

    private static Intent link(String path) {
        return new Intent("elritix.intent.action.NAVIGATION", Uri.parse("evbetor://evbetor.app/" + path))
                .addCategory(Intent.CATEGORY_DEFAULT).addCategory(Intent.CATEGORY_BROWSABLE);
    }

    private static WebView web(Activity pay) {
        return pay.findViewById(R.id.web);
    }

    /** The pay screen that the app's own start method opens, shown as Android shows it. */
    private static PayActivity openPay(boolean autoBack) {
        // Calls the app's start method from a bare activity. openNext then opens the intent it
        // started, carrying the auto_back flag.
        PayActivity.start(Robolectric.setupActivity(Activity.class), autoBack);
        return Screens.openNext();
    }

    /** What the WebView does when the page it was told to load has finished. */
    private static void finishLoading(WebView web) {
        // Passes the last loaded URL as the finished page. Afterwards the last loaded URL becomes
        // the javascript init call, which later tests use to tell a reload apart.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
    }

    /** The page's link for the channel and the amount, as the server serves the page. */
    private static String channelLink(String channel, String fee) throws IOException {
        String page;
        // Fetches the HTML from the test server with java.net.URL and decodes it as UTF-8.
        try (InputStream in = new URL(PAY_PAGE).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Matches each bridge href. Its JSON parameter sits in the URI fragment, which getFragment
        // returns decoded.
        Matcher links = Pattern.compile("href=\"(mqappjsbridge://MethodCall/pay#[^\"]+)\"").matcher(page);
        while (links.find()) {
            String link = links.group(1);
            String param = Uri.parse(link).getFragment();
            // For example, channel "16" and fee "6.00" need both "channel_id":"16" and
            // "order_fee":"6.00" in the decoded fragment. The first link that matches wins.
            if (param.contains("\"channel_id\":\"" + channel + "\"") && param.contains("\"order_fee\":\"" + fee + "\"")) {
                return link;
            }
        }
        throw new AssertionError("the pay page has no link for channel " + channel);
    }

    /** A tap on a link of the page: the WebView asks its client whether the app takes the URL. */
    private static void tap(WebView web, String url) {
        // The client must report the URL as handled by the app, which the test requires so the
        // page does not navigate to it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
    }

    /** The next activity the app starts, once its background work has started one. */
    private static Intent awaitStarted() {
        // A one-element array carries the intent out of the lambda. The first non-null result of
        // nextStarted ends the wait and is returned.
        Intent[] started = new Intent[1];
        Screens.waitUntil(() -> (started[0] = Screens.nextStarted()) != null);
        return started[0];
    }

    private static void sendPayResult(int status, String message) {
        // The action and the status and message extras are what the screen's local receiver reads.
        // In these tests status 1 means paid.
        Intent result = new Intent("elritix.intent.action.PAY_RESULT");
        result.putExtra("status", status);
        result.putExtra("message", message);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(result);
    }

    /** The app registers its bridge methods in the background as it starts. */
    private static void awaitBridges() throws ReflectiveOperationException {
        // Reads the private static set by reflection and waits until it is non-empty. If the field
        // is renamed, NoSuchFieldException is thrown.
        Field registered = BridgeRegistry.class.getDeclaredField("registeredClasses");
        registered.setAccessible(true);
        Screens.waitUntil(() -> {
            try {
                return !((Set<?>) registered.get(null)).isEmpty();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The loading dialog the app showed with the message, or null. */
    private static Dialog loading(String message) {
        // getShownDialogs still lists dialogs that have been dismissed. That lets tests find a
        // loading dialog after it closed and assert isShowing is false, or get null if it never
        // appeared.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View text = dialog.findViewById(R.id.dialog_loading_text);
            if (text != null && message.equals(((TextView) text).getText().toString())) {
                return dialog;
            }
        }
        return null;
    }

    private static CouponDialogFragment couponDialog(PayActivity pay) {
        return (CouponDialogFragment) pay.getSupportFragmentManager().findFragmentByTag(CouponDialogFragment.class.getName());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A finger's tap on the middle of the item, as the list under it receives it. */
    private static void tapItem(RecyclerView list, View item) {
        // The item's left and top are relative to the list, so these are the item's centre in the
        // list's coordinates. For example, left 0 and width 300 give x = 150.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // DOWN and UP at the same point 50 ms apart count as a tap, so the list's own touch
        // handling picks the item.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Reads the whole asset as UTF-8, so it can be compared with the data the WebView was given.
     */
    private static String asset(Activity activity, String name) throws IOException {
        try (InputStream in = activity.getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static int balance() {
        // Asks the server for the current coin balance; a new user starts at 0.
        return Screens.await(RepositoryProvider.getRepository(RuntimeEnvironment.getApplication()).getSurplus()).getCoin();
    }

    @Test
    public void theAccountCentresRechargeRowOpensThePayPage() {
        Screens.signUp();
        MainActivity main = Screens.open(link("home/user"));
        // Waits for the cost view to exist and be visible before tapping the pay row.
        Screens.waitUntil(() -> main.findViewById(R.id.account_center_cost_view) != null
                && main.findViewById(R.id.account_center_cost_view).getVisibility() == View.VISIBLE);

        main.findViewById(R.id.account_center_pay).performClick();
        PayActivity pay = Screens.openNext();

        assertEquals(PAY_PAGE, shadowOf(web(pay)).getLastLoadedUrl());
        // A signed-up user's page request carries a Bearer token in its Authorization header.
        assertTrue(shadowOf(web(pay)).getLastAdditionalHttpHeaders().get("Authorization").startsWith("Bearer "));
        finishLoading(web(pay));
        // Once the page finishes loading, the app calls the page's init function with its version
        // as JSON.
        assertEquals("javascript:init({\"version\":\"1.0.0\"});", shadowOf(web(pay)).getLastLoadedUrl());
    }

    @Test
    public void theRechargeHintOpensThePayPageToCloseAfterPaying() {
        MainActivity main = Screens.open(link("home/bookshelf"));

        DialogUtils.showRechargeHint(main);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_hint_positive).performClick();

        // The hint's positive button dismisses the dialog and starts PayActivity with auto_back
        // set to true.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent started = Screens.nextStarted();
        assertEquals(PayActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("auto_back", false));
        PayActivity pay = Screens.open(started);
        assertEquals(PAY_PAGE, shadowOf(web(pay)).getLastLoadedUrl());
    }

    @Test
    public void theStoresRechargeEntryOpensThePayPage() {
        MainActivity main = Screens.open(link("home/store"));
        View[] entry = new View[1];
        // Finds the entry by its text anywhere in the window. Its parent is the list item, and
        // that item's parent is the RecyclerView that gets the tap.
        Screens.waitUntil(() -> (entry[0] = Screens.text(main.getWindow().getDecorView(), "充值")) != null);
        View item = (View) entry[0].getParent();

        tapItem((RecyclerView) item.getParent(), item);
        PayActivity pay = Screens.openNext();

        assertEquals(PAY_PAGE, shadowOf(web(pay)).getLastLoadedUrl());
    }

    @Test
    public void choosingAChannelOrdersOnTheServerAndTheUnpaidAnswerIsShownWithTheBalanceUnchanged() throws Exception {
        Screens.signUp();
        PayActivity pay = openPay(true);
        finishLoading(web(pay));
        awaitBridges();

        // Channel 16 at 6.00 shows its loading dialog at once, while the order is placed in the
        // background and later starts AlipayActivity.
        tap(web(pay), channelLink("16", "6.00"));
        assertTrue(loading("正在启动支付宝").isShowing());
        Intent started = awaitStarted();
        Screens.open(started);
        Screens.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(AlipayActivity.class.getName(), started.getComponent().getClassName());
        // The url extra carries the order's amount as total_amount, which must match the chosen
        // fee.
        assertTrue(started.getStringExtra("url").contains("total_amount=6.00"));
        assertEquals("支付未完成：未支付", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        // An unpaid answer shows a toast, leaves the screen open even with auto_back, and does not
        // change the balance.
        assertEquals(0, balance());
    }

    @Test
    public void aPaidResultRequeriesTheBalanceAndClosesTheScreenOpenedToPay() throws Exception {
        Screens.signUp();
        PayActivity pay = openPay(true);
        finishLoading(web(pay));
        awaitBridges();
        tap(web(pay), channelLink("16", "30.00"));
        // The url extra is a query string. Prefixing "?" lets Uri read its out_trade_no, which is
        // passed to the server's hook so the order counts as paid.
        Intent alipay = awaitStarted();

        // The provider confirms the order (the server's hook stands in for it) and its SDK answers paid.
        EvbetorServer.payOrder(Uri.parse("?" + alipay.getStringExtra("url")).getQueryParameter("out_trade_no"));
        // With status 1 the screen queries the result under a loading dialog, then finishes
        // because it was opened with auto_back true.
        sendPayResult(1, "支付成功");
        Screens.waitUntil(pay::isFinishing);

        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertFalse(loading("查询充值结果").isShowing());
        // The 30.00 order raises the user's coins from 0 to 3000.
        assertEquals(3000, Screens.await(RepositoryProvider.getRepository(pay).getUser()).coin);
    }

    @Test
    public void aPaidResultLeavesTheScreenOpenUnlessItWasOpenedToPay() {
        Screens.signUp();
        PayActivity pay = openPay(false);

        sendPayResult(1, "支付成功");
        // With auto_back false the query still runs and its loading dialog closes, but the screen
        // stays open.
        Screens.waitUntil(() -> loading("查询充值结果") != null && !loading("查询充值结果").isShowing());

        assertFalse(pay.isFinishing());
    }

    @Test
    public void aPaidResultWhoseBalanceCannotBeQueriedSaysSoAndStaysOpen() {
        PayActivity pay = openPay(true);

        // Nobody is signed in here, so the server refuses the balance.
        sendPayResult(1, "支付成功");
        // Without a user the balance query fails. The error toast replaces the success path, and
        // the screen stays open despite auto_back.
        Screens.waitUntil(() -> "查询出错，请稍后自行刷新余额".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(loading("查询充值结果").isShowing());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void theFirstGiftEventShowsInTheCouponDialogAndClaimingItReloadsThePage() {
        Screens.signUp();
        PayActivity pay = openPay(false);
        // A new user's first gift event is shown in the coupon dialog on top of the pay page.
        Screens.waitUntil(() -> couponDialog(pay) != null && couponDialog(pay).getView() != null);
        View dialog = couponDialog(pay).getView();
        assertEquals("新人礼包", text(dialog, R.id.coupon_dialog_name));

        dialog.findViewById(R.id.coupon_dialog_button).performClick();
        Screens.waitUntil(() -> text(dialog, R.id.coupon_dialog_title).equals("恭喜您获得2张优惠券"));
        // Finishing the load here replaces the last loaded URL with the init call. So finding
        // PAY_PAGE again after the dialog closes shows the page was loaded anew.
        finishLoading(web(pay));
        dialog.findViewById(R.id.coupon_dialog_close).performClick();
        Screens.run(100);

        assertNull(couponDialog(pay));
        assertEquals(PAY_PAGE, shadowOf(web(pay)).getLastLoadedUrl());
    }

    @Test
    public void aPageThatFailsToLoadGivesWayToTheOfflinePages() throws IOException {
        PayActivity pay = openPay(false);
        WebView web = web(pay);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A host lookup error makes the client load the nonetwork.html asset as data; a
        // file-not-found error loads loadfailed.html instead.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", PAY_PAGE);
        assertEquals(asset(pay, "nonetwork.html"), shadowOf(web).getLastLoadDataWithBaseURL().data);

        client.onReceivedError(web, WebViewClient.ERROR_FILE_NOT_FOUND, "net::ERR_FILE_NOT_FOUND", PAY_PAGE);
        assertEquals(asset(pay, "loadfailed.html"), shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void theWeChatChannelOrdersOnTheServerAndSaysItsPaymentIsUnfinished() throws Exception {
        Screens.signUp();
        PayActivity pay = openPay(true);
        awaitBridges();

        // Channel 17 places its order and ends with a toast saying the payment is unfinished. Its
        // loading dialog is closed, and the screen stays open.
        tap(web(pay), channelLink("17", "6.00"));
        Screens.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("微信支付未完成", ShadowToast.getTextOfLatestToast());
        assertFalse(loading("正在启动微信支付").isShowing());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void theIPayNowChannelHandsItsOrderToThePluginWhoseUnpaidAnswerChangesNothing() throws Exception {
        Screens.signUp();
        PayActivity pay = openPay(true);
        awaitBridges();

        // Channel 19 hands its order to NowPayActivity in a params extra that carries
        // total_amount.
        tap(web(pay), channelLink("19", "6.00"));
        Intent started = awaitStarted();
        Activity nowPay = Screens.open(started);
        Screens.run(100);

        assertEquals(NowPayActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("params").contains("total_amount=6.00"));
        // That activity finishes at once. Its unpaid answer shows no toast, keeps the pay screen
        // open and leaves the balance at 0.
        assertTrue(nowPay.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        assertEquals(0, balance());
    }

    @Test
    public void orderingWithoutSigningInSaysWhyAndStartsNoPayment() throws Exception {
        PayActivity pay = openPay(false);
        awaitBridges();

        // Nobody is signed in here.
        tap(web(pay), channelLink("16", "6.00"));
        Screens.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("您还未登录", ShadowToast.getTextOfLatestToast());
        assertFalse(loading("正在启动支付宝").isShowing());
        assertNull(Screens.nextStarted());
    }

    @Test
    public void aChannelTheAppDoesNotTakeIsRefusedWithoutAnOrder() throws Exception {
        PayActivity pay = openPay(false);
        awaitBridges();

        // Built by hand in the same shape channelLink finds: URL-encoded JSON in the fragment,
        // here for channel 18.
        tap(web(pay), "mqappjsbridge://MethodCall/pay#"
                + URLEncoder.encode("{\"channel_id\":\"18\",\"type\":1,\"order_fee\":\"6.00\"}", "utf-8"));

        // The refusal happens right away, with no wait, and no activity is started.
        assertEquals("当前版本不支持该支付方式", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.nextStarted());
    }
}
