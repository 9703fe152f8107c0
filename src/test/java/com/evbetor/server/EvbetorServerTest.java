package com.evbetor.server;

import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.data.source.remote.ApiClient;
import com.evbetor.app.data.source.remote.RemoteDataSource;
import com.evbetor.app.data.source.remote.bean.LoginBean;
import com.evbetor.app.exception.ApiObserver;
import com.evbetor.app.util.StringUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The server's jobs as the app reaches them: through its own ApiClient and RemoteDataSource, set up
 * as the app's start sets them up.
 */
@RunWith(RobolectricTestRunner.class)
public class EvbetorServerTest {
    private RemoteDataSource remote;

    @Before
    public void setUp() throws Exception {
        EvbetorServer.start();
        AppConfig.initialize(RuntimeEnvironment.getApplication());
        remote = new RemoteDataSource();
        ApiClient.getInstance().setAuthToken("");
    }

    /** Signs up with the SMS code the server "sent", and uses the new session's token. */
    private LoginBean signUp(String phone) {
        remote.sendMessage(phone, "register").blockingFirst();
        LoginBean login = remote.loginWithThirdParty(phone, "secret", "", EvbetorServer.smsCode(phone), "device").blockingFirst();
        ApiClient.getInstance().setAuthToken(login.authorization.accessToken);
        return login;
    }

    /** The error code the app's observer reads from a failed call, 0 when it did not fail. */
    @SuppressWarnings("unchecked")
    private static int failure(Observable<?> call) {
        int[] code = {0};
        ((Observable<Object>) call).blockingSubscribe(new ApiObserver<Object>() {
            @Override
            public void onFailure(int c, String message) {
                code[0] = c;
            }
        });
        return code[0];
    }

    private static List<Integer> ids(List<Book> books) {
        List<Integer> ids = new ArrayList<>();
        for (Book book : books) {
            ids.add(book.id);
        }
        return ids;
    }

    @Test
    public void signInWithPasswordAndRefreshToken() {
        LoginBean signUp = signUp("13900000001");
        assertEquals(400, failure(remote.login("13900000001", "wrong", "device")));
        assertEquals(400, failure(remote.loginWithThirdParty("13900000001", "secret", "", "000000", "device")));

        LoginBean login = remote.login("13900000001", "secret", "device").blockingFirst();
        assertEquals(signUp.user.id, login.user.id);
        ApiClient.getInstance().setAuthToken(login.authorization.accessToken);
        assertEquals("13900000001", remote.getUser().blockingFirst().mobile);

        // a refresh token renews the session once; the old one is then refused as an expired login
        String renewed = remote.refreshToken(login.authorization.refreshToken, "device").blockingFirst().accessToken;
        assertEquals(-199, failure(remote.refreshToken(login.authorization.refreshToken, "device")));
        ApiClient.getInstance().setAuthToken(renewed);
        assertEquals(login.user.id, remote.getUser().blockingFirst().id);
        ApiClient.getInstance().setAuthToken("forged");
        assertEquals(-199, failure(remote.getUser()));
    }

    @Test
    public void chapterContentIsReadableAfterDecoding() throws Exception {
        Chapter chapter = remote.getChapterContent(1002, 1002001, false, 0).blockingFirst();
        assertEquals("第一章 钥匙", chapter.title);
        assertTrue(StringUtils.decompressBase64(chapter.content).contains("外婆留下的钥匙串"));
    }

    @Test
    public void paidChapterIsRefusedUntilTheBalanceCoversIt() {
        assertEquals(-199, failure(remote.getChapterContent(1001, 1001003, true, 0)));
        signUp("13900000002");
        assertEquals(10501, failure(remote.getChapterContent(1001, 1001003, false, 0)));
        assertEquals(11601, failure(remote.getChapterContent(1001, 1001003, true, 0)));

        // a recharge order stays unpaid, so the balance stays at zero
        String orderId = remote.createOrder("1", "16", "6", "0").blockingFirst().orderId;
        assertTrue(remote.requestAlipay(orderId).blockingFirst().contains("out_trade_no=" + orderId));
        assertEquals(0, remote.getSurplus().blockingFirst().getCoin());
        assertEquals(11601, failure(remote.getChapterContent(1001, 1001003, true, 0)));

        EvbetorServer.payOrder(orderId);
        assertEquals(Collections.emptyList(), remote.getChapterIds(1001, 1001003).blockingFirst());
        assertTrue(remote.getChapterContent(1001, 1001003, true, 0).blockingFirst().subscribe);
        assertEquals(600 - 20, remote.getSurplus().blockingFirst().getCoin());
        assertEquals(Arrays.asList(1001003), remote.getChapterIds(1001, 1001003).blockingFirst());
    }

    @Test
    public void bookshelfSyncKeepsTheUsersBooks() {
        signUp("13900000003");
        Book lighthouse = new Book();
        lighthouse.id = 1001;
        Book bakery = new Book();
        bakery.id = 1002;
        assertEquals(Arrays.asList(1001, 1002), ids(remote.syncBookshelf(Arrays.asList(lighthouse, bakery), Collections.<Book>emptyList()).blockingFirst()));
        assertEquals(Arrays.asList(1002), ids(remote.syncBookshelf(Collections.<Book>emptyList(), Arrays.asList(lighthouse)).blockingFirst()));
        assertEquals(Arrays.asList(1002), ids(remote.getShelfBooks().blockingFirst()));

        signUp("13900000004");
        assertEquals(Collections.emptyList(), ids(remote.getShelfBooks().blockingFirst()));
    }
}
