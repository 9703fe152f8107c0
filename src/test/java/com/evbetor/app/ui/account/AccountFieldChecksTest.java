/*
 * Checks the client-side field checks and the server's refusals on the bind-phone and
 * reset-password screens. Each step types into fields through SignIn's helpers, taps a button and
 * waits for the snackbar message the screen shows. Each test then confirms that the screen stayed
 * open and that the account on the server is unchanged. SMS codes are read back from EvbetorServer
 * rather than received.
 */
package com.evbetor.app.ui.account;

import static com.evbetor.app.ui.authorization.SignIn.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evbetor.app.R;
import com.evbetor.app.Screens;
import com.evbetor.app.data.pojo.User;
import com.evbetor.server.EvbetorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountFieldChecksTest {

    /**
     * Returns a six-digit code that differs from the one the server sent: 000000, or 111111 when
     * the sent code happens to be 000000.
     */
    private static String wrongCode(String phone) {
        return "000000".equals(EvbetorServer.smsCode(phone)) ? "111111" : "000000";
    }

    @Test
    public void bindingAPhoneChecksItsFieldsAndShowsTheServersRefusal() {
        User user = Screens.signUp();
        BindPhoneActivity bind = Screens.open(BindPhoneActivity.class);
        // A number the screen's own check must reject before any code is requested.
        String bad = "1234567890";
        type(bind, R.id.bind_phone_number, bad);
        tap(bind, R.id.bind_code_chronometer);
        waitForSnackbar(bind, "请正确填写手机号码");
        // The chronometer stays enabled because no countdown started.
        assertTrue(bind.findViewById(R.id.bind_code_chronometer).isEnabled());
        // The server holds no code for the rejected number, so nothing was sent.
        assertNull(EvbetorServer.smsCode(bad));

        String taken = newPhone();
        // Registering this phone first makes it belong to another account by the time it is bound
        // here.
        register(taken, "secret");
        type(bind, R.id.bind_phone_number, taken);
        tap(bind, R.id.bind_submit);
        // Submitting without a code is refused before anything reaches the server.
        waitForSnackbar(bind, "请填写手机验证码");

        tap(bind, R.id.bind_code_chronometer);
        Screens.waitUntil(() -> EvbetorServer.smsCode(taken) != null);
        waitForSnackbar(bind, "短信验证码发送成功");
        type(bind, R.id.bind_code, EvbetorServer.smsCode(taken));
        tap(bind, R.id.bind_submit);
        // The server's refusal of a phone bound to another account reaches the user as a snackbar.
        waitForSnackbar(bind, "该手机号已绑定其他账号");
        assertFalse(bind.isFinishing());
        // The signed-up user's phone on the server is unchanged.
        assertEquals(user.mobile, Screens.await(repository().getUser()).mobile);
    }

    @Test
    public void resettingThePasswordChecksItsFieldsAndShowsTheServersRefusal() {
        // The reset extra opens the screen in a mode where the phone is typed in rather than
        // prefilled.
        ChangePassActivity reset = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ChangePassActivity.class)
                .putExtra("reset", true));
        // An empty phone is refused first.
        tap(reset, R.id.change_submit);
        waitForSnackbar(reset, "请正确填写手机号码");

        String phone = newPhone();
        register(phone, "secret");
        type(reset, R.id.change_phone_number, phone);
        type(reset, R.id.change_phone_pass, "newsecret");
        tap(reset, R.id.change_submit);
        // A valid phone and password are not enough without a code.
        waitForSnackbar(reset, "请正确填写手机验证码");

        tap(reset, R.id.change_code_chronometer);
        Screens.waitUntil(() -> EvbetorServer.smsCode(phone) != null);
        waitForSnackbar(reset, "短信验证码发送成功");
        type(reset, R.id.change_code, EvbetorServer.smsCode(phone));
        // The password is 7 characters with its spaces and 5 without. It must be refused with the
        // 6-16 length message, so the check either trims the text or rejects spaces.
        type(reset, R.id.change_phone_pass, " abc12 ");
        tap(reset, R.id.change_submit);
        waitForSnackbar(reset, "请填写6-16新密码");

        type(reset, R.id.change_code, wrongCode(phone));
        type(reset, R.id.change_phone_pass, "newsecret");
        tap(reset, R.id.change_submit);
        // A wrong code passes the local checks and is refused by the server.
        waitForSnackbar(reset, "验证码错误");
        assertFalse(reset.isFinishing());
        // The old password still signs in, so no reset took place.
        assertEquals(phone, Screens.await(repository().login(phone, "secret")).mobile);
    }
}
