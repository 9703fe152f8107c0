/*
 * Robolectric tests of the coupon gift dialog, which is looked up by its class-name tag on the
 * activity that hosts it. One test reaches the dialog the way a new user does, through the account
 * centre's pay row. It claims the gift and follows the dialog's second button to the coupon list.
 * The other two tests show the dialog directly over a CouponActivity with a hand-built
 * ActivityEvent for id "1": once for a signed-out user, and once after the gift was already
 * claimed through the repository.
 */
package com.evbetor.app.ui.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.Screens;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.ActivityEvent;
import com.evbetor.app.ui.MainActivity;
import com.evbetor.app.ui.accountcenter.AccountCenterFragmentTest;
import com.evbetor.app.ui.authorization.LoginActivity;
import com.evbetor.app.ui.payment.PayActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CouponDialogFragmentTest {

    /**
     * Uses the tag that the dialog is shown with. It returns null once the dialog has been
     * dismissed and removed.
     */
    static CouponDialogFragment dialogOf(FragmentActivity activity) {
        return (CouponDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CouponDialogFragment.class.getName());
    }

    /**
     * Expects the dialog's view to exist and the id to name a TextView; otherwise it throws.
     */
    private static String text(CouponDialogFragment dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void thePayPageOffersTheGiftWhoseCouponsAreClaimedThenShown() throws InterruptedException {
        Screens.signUp();
        MainActivity main = AccountCenterFragmentTest.openAccountCentre();
        main.findViewById(R.id.account_center_pay).performClick();
        PayActivity pay = Screens.openNext();

        // Both the fragment and its view are awaited, because the fragment is only added and
        // inflated after the manager runs its pending transactions.
        Screens.waitUntil(() -> dialogOf(pay) != null && dialogOf(pay).getView() != null);
        CouponDialogFragment dialog = dialogOf(pay);
        assertEquals("您被一份大礼包砸中", text(dialog, R.id.coupon_dialog_title));
        assertEquals("新人礼包", text(dialog, R.id.coupon_dialog_name));

        dialog.getView().findViewById(R.id.coupon_dialog_button).performClick();
        // Claiming keeps the dialog open: the title switches to the number of coupons received,
        // and the button's label changes.
        Screens.waitUntil(() -> text(dialog, R.id.coupon_dialog_title).equals("恭喜您获得2张优惠券"));
        assertEquals("查看优惠券", text(dialog, R.id.coupon_dialog_button_text));
        Thread.sleep(350); // the button takes one click in 300 ms
        dialog.getView().findViewById(R.id.coupon_dialog_button).performClick();
        Screens.run(100);
        // Skips any other activities started along the way until it reaches a CouponActivity
        // intent. If none was started, next ends as null and the assertion reports that.
        Intent next;
        do {
            next = Screens.nextStarted();
        } while (next != null && !next.getComponent().getClassName().equals(CouponActivity.class.getName()));
        assertEquals(CouponActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
        // The dialog is removed once it has opened the coupon list.
        assertNull(dialogOf(pay));
    }

    @Test
    public void aSignedOutUserIsSentToLoginInsteadOfClaiming() {
        // the dialog as the reader shows it, for a user who is not signed in
        CouponActivity host = Screens.open(CouponActivity.class);
        // Only id and name are set, and the coupon list is empty. That is enough to render the
        // gift and send a claim for event "1".
        ActivityEvent event = new ActivityEvent();
        event.id = "1";
        event.name = "新人礼包";
        event.coupons = new ArrayList<>();
        CouponDialogFragment.newInstance(event).show(host.getSupportFragmentManager(), CouponDialogFragment.class.getName());
        Screens.waitUntil(() -> dialogOf(host) != null && dialogOf(host).getView() != null);
        // Drains the intents the host queued before the click, so the check below sees only what
        // the dialog's button started.
        while (Screens.nextStarted() != null) {
            // what the host started on its own
        }

        dialogOf(host).getView().findViewById(R.id.coupon_dialog_button).performClick();
        Screens.run(200);
        // The signed-out user is sent to login. The title below stays unchanged, which shows that
        // no claim went through.
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertEquals("您被一份大礼包砸中", text(dialogOf(host), R.id.coupon_dialog_title));
    }

    @Test
    public void aGiftAlreadyTakenIsRefusedAndTheDialogCloses() {
        Screens.signUp();
        // Claims gift "1" through the repository first, so the dialog's claim is a duplicate.
        Screens.await(RepositoryProvider.getRepository(RuntimeEnvironment.getApplication()).receiveGift("1"));
        // the dialog as the reader shows it for an event it kept
        CouponActivity host = Screens.open(CouponActivity.class);
        ActivityEvent event = new ActivityEvent();
        event.id = "1";
        event.name = "新人礼包";
        event.coupons = new ArrayList<>();
        CouponDialogFragment.newInstance(event).show(host.getSupportFragmentManager(), CouponDialogFragment.class.getName());
        Screens.waitUntil(() -> dialogOf(host) != null && dialogOf(host).getView() != null);

        dialogOf(host).getView().findViewById(R.id.coupon_dialog_button).performClick();
        // A refused claim both removes the dialog and leaves the toast checked next.
        Screens.waitUntil(() -> dialogOf(host) == null);
        assertEquals("已经领取过了", ShadowToast.getTextOfLatestToast());
    }
}
