/*
 * Tests the account tab of MainActivity with a user signed in and signed out. openAccountCentre
 * selects tab 3 on the bottom bar and waits until the header view exists. started pops the next
 * activity intent Robolectric recorded and returns its class name, or null. Tests that must see a
 * change to the stored user build the activity with an ActivityController, so pause and resume can
 * be driven to make the tab read the user again. Intents the main screen starts on its own are
 * drained first, so each later started() call reflects a single tap.
 */
package com.evbetor.app.ui.accountcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.evbetor.app.R;
import com.evbetor.app.Screens;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.data.source.local.DatabaseSource;
import com.evbetor.app.ui.MainActivity;
import com.evbetor.app.ui.account.BindPhoneActivity;
import com.evbetor.app.ui.account.ChangePassActivity;
import com.evbetor.app.ui.authorization.LoginActivity;
import com.evbetor.app.ui.accountcenter.record.RecordActivity;
import com.evbetor.app.ui.accountcenter.record.subscribe.SubscribeRecordActivity;
import com.evbetor.app.ui.accountcenter.userinfo.UserInfoActivity;
import com.evbetor.app.ui.coupon.CouponActivity;
import com.evbetor.app.ui.lottery.LotteryActivity;
import com.evbetor.app.ui.payment.PayActivity;
import com.evbetor.app.ui.payment.log.PaymentActivity;
import com.evbetor.app.ui.readlog.ReadLogActivity;
import com.evbetor.app.ui.setting.FeedbackActivity;
import com.evbetor.app.ui.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountCenterFragmentTest {

    /** The main screen with its "我的" tab chosen, as the user does. */
    public static MainActivity openAccountCentre() {
        // Public so that other tests can open the account tab the same way.
        return openAccountCentre(Screens.open(MainActivity.class));
    }

    private static MainActivity openAccountCentre(MainActivity main) {
        BottomNavigationBar bar = main.findViewById(R.id.bottom_navigation_bar);
        // Tab index 3 holds the account page, and selectTab switches to it as a tap would.
        bar.selectTab(3);
        // The header exists only once the fragment's view is created, which can happen after
        // selectTab returns.
        Screens.waitUntil(() -> main.findViewById(R.id.account_center_header) != null);
        return main;
    }

    private static String started() {
        Intent intent = Screens.nextStarted();
        // Each call consumes one recorded intent, and returns null when none is left.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void theSignedInUserIsShownAndEachRowOpensItsScreen() {
        User user = Screens.signUp();
        MainActivity main = openAccountCentre();

        TextView id = main.findViewById(R.id.account_center_header_id);
        // The id line reads "ID: " plus the user id, for example ID: 42 for user 42, once the user
        // has loaded. contentEquals compares it with the view's CharSequence.
        Screens.waitUntil(() -> ("ID: " + user.id).contentEquals(id.getText()));
        assertEquals(user.nick, ((TextView) main.findViewById(R.id.account_center_header_nick)).getText().toString());
        // The sign-in prompt stays hidden for a signed-in user.
        assertEquals(View.GONE, main.findViewById(R.id.account_center_header_logout).getVisibility());
        // Drains what the screen started while opening, so each started() below matches one row
        // tap.
        while (Screens.nextStarted() != null) {
            // what the main screen started on its own (none is the user's doing)
        }

        // Each row's view id paired with the activity its tap must start; the book-package and
        // reward logs both open RecordActivity.
        Object[][] rows = {
                {R.id.account_center_header, UserInfoActivity.class},
                {R.id.account_center_pay, PayActivity.class},
                {R.id.account_center_coupon, CouponActivity.class},
                {R.id.account_center_lottery, LotteryActivity.class},
                {R.id.account_center_subscribe_record, SubscribeRecordActivity.class},
                {R.id.account_center_book_package_log, RecordActivity.class},
                {R.id.account_center_reward_log, RecordActivity.class},
                {R.id.account_center_pay_log, PaymentActivity.class},
                {R.id.account_center_read_log, ReadLogActivity.class},
                {R.id.account_center_password_change, ChangePassActivity.class},
                {R.id.account_center_feedback, FeedbackActivity.class},
        };
        // The rows are clicked in order, and started() reads the intent each click produced.
        for (Object[] row : rows) {
            main.findViewById((Integer) row[0]).performClick();
            assertEquals(((Class<?>) row[1]).getName(), started());
        }
        ((Toolbar) main.findViewById(R.id.account_center_toolbar)).getMenu()
                .performIdentifierAction(R.id.account_center_settings, 0);
        // The settings entry is a toolbar menu item rather than a row.
        assertEquals(SettingActivity.class.getName(), started());
    }

    @Test
    public void aSignedOutUserSeesTheSignInHeaderRowsNeedingSignInOpenLoginAndTheUserOnComingBack() {
        // Built through a controller without signing up first, so the tab starts signed out and
        // can be paused and resumed later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = openAccountCentre(controller.get());
        Screens.run(300);

        // Signed out, the sign-in header shows and the cost view is hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.account_center_header_logout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.account_center_cost_view).getVisibility());
        main.findViewById(R.id.account_center_coupon).performClick();
        // Rows that need a user open the login screen instead of their own screen.
        assertEquals(LoginActivity.class.getName(), started());
        main.findViewById(R.id.account_center_password_change).performClick();
        assertEquals(LoginActivity.class.getName(), started());
        main.findViewById(R.id.account_center_feedback).performClick();
        // Feedback opens without a sign-in.
        assertEquals(FeedbackActivity.class.getName(), started());
        // No intents are left over, so each of the three taps started exactly one activity.
        assertNull(started());

        User user = Screens.signUp();
        // Pausing and resuming makes the tab read the newly stored user.
        controller.pause().resume();
        // tapped before the stored user is back: nothing to decide on yet
        main.findViewById(R.id.account_center_password_change).performClick();
        assertNull(started());
        TextView id = main.findViewById(R.id.account_center_header_id);
        Screens.waitUntil(() -> ("ID: " + user.id).contentEquals(id.getText()));
        assertEquals(View.GONE, main.findViewById(R.id.account_center_header_logout).getVisibility());
        main.findViewById(R.id.account_center_password_change).performClick();
        // Once the signed-up user, whose phone is bound, has loaded, the row opens the change
        // screen.
        assertEquals(ChangePassActivity.class.getName(), started());
    }

    @Test
    public void changingThePasswordNeedsABoundPhoneFirst() {
        User user = Screens.signUp();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = openAccountCentre(controller.get());
        TextView id = main.findViewById(R.id.account_center_header_id);
        Screens.waitUntil(() -> ("ID: " + user.id).contentEquals(id.getText()));
        // Drains what the screen started while opening, so the first started() below belongs to
        // the row tap.
        while (Screens.nextStarted() != null) {
            // what the main screen started on its own
        }

        main.findViewById(R.id.account_center_password_change).performClick();
        assertEquals(ChangePassActivity.class.getName(), started());

        // the same user as one signed in without a phone (QQ or WeChat) is stored
        user.mobile = null;
        // Writes to the local database the screen reads from, not to the server.
        new DatabaseSource(main).saveUser(user);
        // The resume reloads the stored user, who now has no phone.
        controller.pause().resume();
        Screens.run(300);
        main.findViewById(R.id.account_center_password_change).performClick();
        // No screen starts; the bind prompt appears instead.
        assertNull(started());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("绑定手机后才能设置密码，您当前未绑定手机，是否前往绑定？",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.run(100);
        // Accepting the prompt opens the bind screen.
        assertEquals(BindPhoneActivity.class.getName(), started());
    }
}
