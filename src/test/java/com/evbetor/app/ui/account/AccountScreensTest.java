/*
 * Walks the account screens reached from the account tab: binding a phone for an account that has
 * none, changing the password by SMS code for an account that has one, and the older account
 * screen's fields. accountCentre opens the main screen on the user tab through a link and waits
 * until the header shows the expected nick, so the rows are tapped with the user loaded. Results
 * are checked on the server through the repository as well as on screen.
 */
package com.evbetor.app.ui.account;

import static com.evbetor.app.ui.authorization.SignIn.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.Screens;
import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.ui.MainActivity;
import com.evbetor.app.ui.authorization.LoginActivity;
import com.evbetor.server.EvbetorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private static MainActivity accountCentre(String nick) {
        MainActivity main = Screens.open(new Intent("elritix.intent.action.NAVIGATION",
                Uri.parse("evbetor://evbetor.app/home/user")));
        Screens.waitUntil(() -> nick.equals(text(main, R.id.account_center_header_nick)));
        return main;
    }

    @Test
    public void bindsAPhoneWithAnSmsCode() {
        // a user without a phone: one QQ's web sign-in made
        User qqUser = Screens.await(repository().bindPhone(loginCode(qqBridgeCall("20001")), AppConfig.deviceId));
        // An account with no phone, built through the qqBridgeCall sign-in path.
        MainActivity main = accountCentre(qqUser.nick);
        tap(main, R.id.account_center_password_change);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // With no bound phone, the password row asks to bind one first instead of opening the
        // change screen.
        assertEquals("绑定手机后才能设置密码，您当前未绑定手机，是否前往绑定？",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.run(100);
        // Accepting the dialog opens the bind screen.
        BindPhoneActivity bind = Screens.openNext();

        String phone = newPhone();
        type(bind, R.id.bind_phone_number, phone);
        tap(bind, R.id.bind_code_chronometer);
        Screens.waitUntil(() -> EvbetorServer.smsCode(phone) != null);
        // Once a code has been sent, the chronometer stays disabled while it counts down.
        assertFalse(bind.findViewById(R.id.bind_code_chronometer).isEnabled());
        type(bind, R.id.bind_code, EvbetorServer.smsCode(phone));
        tap(bind, R.id.bind_submit);

        Screens.waitUntil(bind::isFinishing);
        // The server now holds the new phone on this account.
        assertEquals(phone, Screens.await(repository().getUser()).mobile);
    }

    @Test
    public void changesThePasswordWithAnSmsCodeToTheBoundPhone() {
        User user = Screens.signUp();
        MainActivity main = accountCentre(user.nick);
        tap(main, R.id.account_center_password_change);
        ChangePassActivity change = Screens.openNext();
        Screens.waitUntil(() -> !text(change, R.id.change_phone_number).isEmpty());
        // The bound phone shows masked: its first 3 digits, four stars, then the digits from index
        // 7 on. 12345678901 would show as 123****8901.
        assertEquals(user.mobile.substring(0, 3) + "****" + user.mobile.substring(7), text(change, R.id.change_phone_number));
        // The field is disabled because the code must go to the bound phone, which cannot be
        // changed here.
        assertFalse(change.findViewById(R.id.change_phone_number).isEnabled());

        tap(change, R.id.change_code_chronometer);
        Screens.waitUntil(() -> EvbetorServer.smsCode(user.mobile) != null);
        type(change, R.id.change_code, EvbetorServer.smsCode(user.mobile));
        type(change, R.id.change_phone_pass, "another");
        tap(change, R.id.change_submit);

        Screens.waitUntil(change::isFinishing);
        // A successful change signs the user out and tells them so in a toast.
        assertEquals("已重置密码, 请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(repository().isLoggedIn());
        // The new password signs in to the same account id.
        assertEquals(user.id, Screens.await(repository().login(user.mobile, "another")).id);
    }

    @Test
    public void theOlderAccountScreenShowsTheUser() {
        User user = Screens.signUp();
        AccountActivity account = Screens.open(AccountActivity.class);
        Screens.waitUntil(() -> !text(account, R.id.account_user_nick).isEmpty());
        assertEquals("我的账号", account.getSupportActionBar().getTitle().toString());
        assertEquals(String.valueOf(user.id), text(account, R.id.account_user_id));
        assertEquals(user.nick, text(account, R.id.account_user_nick));
        assertEquals(user.mobile.substring(0, 3) + "****" + user.mobile.substring(7), text(account, R.id.account_mobile));
        // The membership row of a plain signed-up user.
        assertEquals("注册会员", text(account, R.id.account_vip));

        tap(account, R.id.account_swap);
        // The swap row starts the login screen.
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }
}
