/*
 * Robolectric tests of the sign-in screen's phone flow. A number is submitted at the phone step,
 * after which a known number shows the password area and a new one the register area. The SignIn
 * helpers type, tap, read text, wait for snackbars and make numbers and users on the server. The
 * tests check the field checks, which make no request, and refusals from the server, which keep
 * the step. They also check that editing the phone goes back to the phone step with an empty form.
 */
package com.evbetor.app.ui.authorization;

import static com.evbetor.app.ui.authorization.SignIn.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.evbetor.app.R;
import com.evbetor.app.Screens;
import com.evbetor.server.EvbetorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthorizationFragmentTest {

    /** The sign-in screen at its phone step. */
    private static LoginActivity phoneStep() {
        // The screen is started from the application context, and openNext builds the activity
        // that was started.
        LoginActivity.start(RuntimeEnvironment.getApplication());
        LoginActivity login = Screens.openNext();
        tap(login, R.id.sign_in_phone);
        return login;
    }

    /** Gives the phone step a number (after the screen went back to that step) and waits for the step it leads to. */
    private static void submitPhone(LoginActivity login, String phone, int shownArea) {
        type(login, R.id.mPhone, phone);
        Screens.waitUntil(() -> "继续".equals(text(login, R.id.mSubmit)));
        tap(login, R.id.mSubmit);
        // The server's answer decides which area shows, so the caller names the area it expects.
        Screens.waitUntil(() -> login.findViewById(shownArea).getVisibility() == View.VISIBLE);
    }

    @Test
    public void fieldChecksShowTheirMessagesAndAskTheServerNothing() {
        LoginActivity login = phoneStep();
        // With an empty phone field the snackbar shows, and the password area stays hidden because
        // no request was made.
        tap(login, R.id.mSubmit);
        waitForSnackbar(login, "请正确填写手机号码");
        assertEquals(View.GONE, login.findViewById(R.id.mPasswordArea).getVisibility());

        String known = newPhone();
        register(known, "secret");
        submitPhone(login, known, R.id.mPasswordArea);
        // A password of spaces only counts as empty.
        type(login, R.id.mPassword, "   ");
        tap(login, R.id.mSubmit);
        waitForSnackbar(login, "请填写密码");

        String phone = newPhone();
        submitPhone(login, phone, R.id.mRegisterArea);
        // Once trimmed, " abc12 " has 5 characters, fewer than 6, so the length message comes
        // first. After that, the nick's leading digit and then the missing code are reported, one
        // check per tap.
        type(login, R.id.mPassword, " abc12 ");
        type(login, R.id.mNickname, "9cat");
        tap(login, R.id.mSubmit);
        waitForSnackbar(login, "请填写6-16位的密码");
        type(login, R.id.mPassword, "abc123");
        tap(login, R.id.mSubmit);
        waitForSnackbar(login, "请正确填写昵称，不能以数字开头");
        type(login, R.id.mNickname, "cat9");
        tap(login, R.id.mSubmit);
        waitForSnackbar(login, "请填写验证码");

        // A null code shows that no SMS code was ever requested for this number, even though the
        // register step was reached.
        assertNull(EvbetorServer.smsCode(phone));
        assertFalse(login.isFinishing());
        assertFalse(repository().isLoggedIn());
    }

    @Test
    public void theServersRefusalsShowItsMessageOnTheSameStep() {
        LoginActivity login = phoneStep();
        String known = newPhone();
        register(known, "secret");
        submitPhone(login, known, R.id.mPasswordArea);
        type(login, R.id.mPassword, "wrong1");
        tap(login, R.id.mSubmit);
        waitForSnackbar(login, "手机号或密码错误");
        assertEquals("登录", text(login, R.id.mSubmit));

        String phone = newPhone();
        submitPhone(login, phone, R.id.mRegisterArea);
        tap(login, R.id.mChronometer);
        Screens.waitUntil(() -> EvbetorServer.smsCode(phone) != null);
        waitForSnackbar(login, "短信验证码发送成功");
        type(login, R.id.mPassword, "secret");
        type(login, R.id.mNickname, "cat");
        // The typed code always differs from the server's: 111111 if the server's code is 000000,
        // and 000000 otherwise.
        type(login, R.id.mCode, "000000".equals(EvbetorServer.smsCode(phone)) ? "111111" : "000000");
        tap(login, R.id.mSubmit);
        waitForSnackbar(login, "验证码错误");
        assertEquals("注册为会员", text(login, R.id.mSubmit));

        assertFalse(login.isFinishing());
        assertFalse(repository().isLoggedIn());
    }

    @Test
    public void editingThePhoneGoesBackToThePhoneStepWithAnEmptyForm() {
        LoginActivity login = phoneStep();
        submitPhone(login, newPhone(), R.id.mRegisterArea);
        type(login, R.id.mPassword, "secret");
        type(login, R.id.mNickname, "cat");

        String known = newPhone();
        register(known, "secret");
        // Typing a new number, without any submit, is enough to drop the register step.
        type(login, R.id.mPhone, known);
        Screens.waitUntil(() -> "继续".equals(text(login, R.id.mSubmit)));
        assertEquals("手机号登录", login.getTitle().toString());
        assertEquals(View.GONE, login.findViewById(R.id.mPasswordArea).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.mRegisterArea).getVisibility());

        // Submitting the known number now opens the password step, and the password and nick typed
        // earlier are gone.
        tap(login, R.id.mSubmit);
        Screens.waitUntil(() -> "登录".equals(text(login, R.id.mSubmit)));
        assertEquals(View.VISIBLE, login.findViewById(R.id.mPasswordArea).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.mRegisterArea).getVisibility());
        assertEquals("", text(login, R.id.mPassword));
        assertEquals("", text(login, R.id.mNickname));
    }
}
