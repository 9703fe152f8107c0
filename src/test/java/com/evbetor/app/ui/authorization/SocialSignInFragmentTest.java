package com.evbetor.app.ui.authorization;

import static com.evbetor.app.ui.authorization.SignIn.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.evbetor.app.R;
import com.evbetor.app.Screens;
import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.data.source.remote.ApiClient;
import com.evbetor.app.view.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SocialSignInFragmentTest {

    /** Opens QQ's web page on the sign-in screen and lets it end on the given address. */
    private static void qqPageEndsOn(LoginActivity login, String url) {
        // the button takes the first of the taps within 300 ms: the user's next one comes later
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        tap(login, R.id.sign_in_qq);
        WebView web = login.findViewById(R.id.web);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        Screens.run(100);
        assertNull(login.findViewById(R.id.web));
    }

    @Test
    public void aQqPageEndingWithoutAUsableCodeShowsWhyAndSignsNobodyIn() {
        LoginActivity.start(RuntimeEnvironment.getApplication());
        LoginActivity login = Screens.openNext();

        qqPageEndsOn(login, "mqappjsbridge://MethodCall/login_qq");
        waitForSnackbar(login, "登录失败：认证数据为空");
        qqPageEndsOn(login, "mqappjsbridge://MethodCall/login_qq#login_code");
        waitForSnackbar(login, "登录失败：认证数据格式错误");

        // a login code the server gave out once signs in once
        String call = qqBridgeCall("30001");
        Screens.await(ApiClient.getInstance().getApi().loginQqWeb(loginCode(call), AppConfig.deviceId));
        qqPageEndsOn(login, call);
        LoadingDialog dialog = (LoadingDialog) ShadowDialog.getLatestDialog();
        waitForSnackbar(login, "QQ登录已失效，请重新登录");
        assertFalse(dialog.isShowing());
        assertFalse(login.isFinishing());
        assertFalse(repository().isLoggedIn());
    }
}
