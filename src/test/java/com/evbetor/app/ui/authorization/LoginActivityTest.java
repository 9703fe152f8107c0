/*
 * Robolectric tests of LoginActivity, reached from the account centre through a navigation deep
 * link, from the lottery screen's sign-in hint, or started directly. The tests cover phone and
 * password sign-in, sign-up with an SMS code, a password reset on ChangePassActivity, QQ sign-in
 * through its web page and the app's bridge URL, and WeChat sign-in when WeChat is missing. Each
 * test ends by checking the repository's signed-in state or the stored user.
 */
package com.evbetor.app.ui.authorization;

import static com.evbetor.app.ui.authorization.SignIn.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.Screens;
import com.evbetor.app.common.config.UrlConfig;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.ui.MainActivity;
import com.evbetor.app.ui.account.ChangePassActivity;
import com.evbetor.app.view.LoadingDialog;
import com.evbetor.server.EvbetorServer;
import com.evbetor.thirdparty.WeChatLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    static LoginActivity openLogin() {
        LoginActivity.start(RuntimeEnvironment.getApplication());
        return Screens.openNext();
    }

    @Test
    public void signsInWithPhoneAndPasswordFromTheAccountCentre() {
        String phone = newPhone();
        register(phone, "secret");
        // The navigation action with an evbetor URI opens MainActivity on its user tab.
        MainActivity main = Screens.open(new Intent("elritix.intent.action.NAVIGATION",
                Uri.parse("evbetor://evbetor.app/home/user")));
        // Without a signed-in user, this row leads to the sign-in screen instead.
        tap(main, R.id.account_center_password_change);
        LoginActivity login = Screens.openNext();
        assertEquals("会员登录", login.getTitle().toString());

        tap(login, R.id.sign_in_phone);
        type(login, R.id.mPhone, phone);
        tap(login, R.id.mSubmit);
        Screens.waitUntil(() -> login.findViewById(R.id.mPasswordArea).getVisibility() == View.VISIBLE);
        assertEquals("登录", login.getTitle().toString());
        assertEquals(View.GONE, login.findViewById(R.id.mRegisterArea).getVisibility());
        // The surrounding spaces are trimmed, so " secret " signs in with the password registered
        // as "secret".
        type(login, R.id.mPassword, " secret ");
        tap(login, R.id.mSubmit);

        Screens.waitUntil(login::isFinishing);
        assertTrue(repository().isLoggedIn());
        assertEquals(phone, Screens.await(repository().getUser()).mobile);
    }

    @Test
    public void signsUpWithPhonePasswordNickAndSmsCodeFromASignInHint() {
        String phone = newPhone();
        Activity lottery = Screens.open(new Intent("elritix.intent.action.NAVIGATION",
                Uri.parse("evbetor://evbetor.app/lottery")));
        tap(lottery, R.id.lottery_button);
        Dialog hint = ShadowDialog.getLatestDialog();
        hint.findViewById(R.id.dialog_hint_positive).performClick();
        LoginActivity login = Screens.openNext();

        tap(login, R.id.sign_in_phone);
        type(login, R.id.mPhone, phone);
        tap(login, R.id.mSubmit);
        Screens.waitUntil(() -> login.findViewById(R.id.mRegisterArea).getVisibility() == View.VISIBLE);
        assertEquals("注册", login.getTitle().toString());
        assertEquals("注册为会员", text(login, R.id.mSubmit));
        tap(login, R.id.mChronometer);
        Screens.waitUntil(() -> EvbetorServer.smsCode(phone) != null);
        assertFalse(login.findViewById(R.id.mChronometer).isEnabled());
        // The countdown text may read anything from 110s to 129s, and the assertion's message is
        // the text itself.
        assertTrue(text(login, R.id.mChronometer), text(login, R.id.mChronometer).matches("1[12]\\ds"));
        type(login, R.id.mPassword, "secret");
        type(login, R.id.mNickname, "夜读人");
        type(login, R.id.mCode, EvbetorServer.smsCode(phone));
        tap(login, R.id.mSubmit);

        Screens.waitUntil(login::isFinishing);
        User user = Screens.await(repository().getUser());
        assertEquals(phone, user.mobile);
        assertEquals("夜读人", user.nick);
        assertTrue(repository().isLoggedIn());
    }

    @Test
    public void resetsAForgottenPasswordWithAnSmsCode() {
        String phone = newPhone();
        register(phone, "secret");
        LoginActivity login = openLogin();
        tap(login, R.id.sign_in_phone);
        type(login, R.id.mPhone, phone);
        tap(login, R.id.mSubmit);
        // isShown needs the view and all its ancestors to be visible, so this waits for the
        // password step.
        Screens.waitUntil(() -> login.findViewById(R.id.mGetPassword).isShown());
        tap(login, R.id.mGetPassword);
        ChangePassActivity reset = Screens.openNext();
        assertTrue(reset.findViewById(R.id.change_phone_number).isEnabled());

        type(reset, R.id.change_phone_number, phone);
        tap(reset, R.id.change_code_chronometer);
        Screens.waitUntil(() -> EvbetorServer.smsCode(phone) != null);
        type(reset, R.id.change_code, EvbetorServer.smsCode(phone));
        type(reset, R.id.change_phone_pass, "newsecret");
        tap(reset, R.id.change_submit);

        Screens.waitUntil(reset::isFinishing);
        assertEquals("已重置密码, 请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        // Signing in with the new password proves the server stored it.
        assertEquals(phone, Screens.await(repository().login(phone, "newsecret")).mobile);
    }

    @Test
    public void signsInWithQqOnItsWebPage() {
        LoginActivity login = openLogin();
        tap(login, R.id.sign_in_qq);
        WebView web = login.findViewById(R.id.web);
        String page = shadowOf(web).getLastLoadedUrl();
        assertEquals(UrlConfig.hairUrl + "other_login/from/qq", page);
        // The page lives on the test server, whose base URL is held in the system property.
        assertTrue(page.startsWith(System.getProperty(EvbetorServer.PROPERTY)));

        // the WebView's part: the user gives a QQ number, the page ends on the app's bridge call
        assertTrue(fetch(page).contains("<input name=\"qq\""));
        // True means the app takes the bridge URL itself rather than letting the WebView load it,
        // and it signs in as QQ number 12345.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, qqBridgeCall("12345")));

        Screens.waitUntil(login::isFinishing);
        assertTrue(repository().isLoggedIn());
        assertTrue(Screens.await(repository().getUser()).nick.startsWith("QQ用户"));
    }

    @Test
    public void weChatSignInWithoutWeChatEndsTheWaitOnTheSignInScreen() {
        LoginActivity login = openLogin();
        tap(login, R.id.sign_in_weixin);
        // The loading dialog shows at once, before the WeChat screen is even built.
        LoadingDialog dialog = (LoadingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("正在启动微信登录", ((TextView) dialog.findViewById(R.id.dialog_loading_text)).getText().toString());

        Activity weChat = Screens.openNext();
        assertTrue(weChat instanceof WeChatLogin);
        // After this run, the WeChat screen has finished and the dialog is closed, while the
        // sign-in screen stays open.
        Screens.run(100);

        assertTrue(weChat.isFinishing());
        assertFalse(dialog.isShowing());
        assertFalse(login.isFinishing());
        assertFalse(repository().isLoggedIn());
    }
}
