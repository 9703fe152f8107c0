/*
 * Robolectric tests of the coupon screen. Each test signs up a fresh user, opens the coupon
 * activity from the account centre, and then polls the on-screen lists until they match. The first
 * test claims gift "1" and spends one of its coupons on a chapter subscription before opening the
 * screen, so one coupon stays on the valid list and the spent one appears on the invalid one. The
 * other tests cover a recreated activity and the empty state. rows and firstText read the text of
 * whichever RecyclerView rows are laid out at that moment.
 */
package com.evbetor.app.ui.coupon;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.Screens;
import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Coupon;
import com.evbetor.app.ui.accountcenter.AccountCenterFragmentTest;
import com.evbetor.app.ui.accountcenter.record.RecordActivityTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {

    /** The coupon names and the footer's text of the list's rows now laid out. */
    private static List<String> rows(RecyclerView list, int nameId) {
        // Only children that are attached now are read, so rows scrolled out of view are absent
        // and the result changes as the list loads.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(nameId);
            // A row without the name view, such as the footer, falls back to its first text, so
            // names and footer text come back in screen order.
            rows.add(name != null ? name.getText().toString() : firstText(row));
        }
        return rows;
    }

    /**
     * Follows the first child at each level down to a TextView. Every view on that path must be a
     * TextView or a non-empty ViewGroup, or the cast or getChildAt(0) fails.
     */
    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        return firstText(((ViewGroup) view).getChildAt(0));
    }

    @Test
    public void theValidCouponsListEndsWithTheWayToTheInvalidOnes() {
        Screens.signUp();
        DataRepository repository = RepositoryProvider.getRepository(RuntimeEnvironment.getApplication());
        Screens.await(repository.receiveGift("1"));
        Coupon subscription = null;
        // Keeps the last coupon on page 0 with that name. If none matches, subscription stays null
        // and the parseInt call below throws.
        for (Coupon coupon : Screens.await(repository.getCoupons(0))) {
            if (coupon.couponName.equals("订阅抵用券")) {
                subscription = coupon;
            }
        }
        // Spends the coupon on a chapter before the screen loads, so the server already counts it
        // as used. The id is kept as a string and parsed here.
        Screens.await(repository.subscribeChaptersWithCoupon(1001, 1001003, 1, Integer.parseInt(subscription.id)));

        CouponActivity coupons = (CouponActivity) RecordActivityTestSupport.openFromAccountCentre(R.id.account_center_coupon);
        RecyclerView valid = coupons.findViewById(R.id.coupon_recycler);
        // the coupon, the footer; the next page (asked for as the list's end shows) is empty
        Screens.waitUntil(() -> rows(valid, R.id.item_coupon_valid_name)
                .equals(List.of("充值抵用券", "没有更多有效券了 | 查看无效券>>")));

        ((ViewGroup) valid.getChildAt(1)).getChildAt(0).performClick();
        // The footer click replaces the container's fragment. Its list is found again under the
        // same coupon_recycler id, so the old reference is not reused.
        Screens.waitUntil(() -> coupons.getSupportFragmentManager().findFragmentById(R.id.container) instanceof InvalidCouponFragment);
        RecyclerView invalid = coupons.findViewById(R.id.coupon_recycler);
        Screens.waitUntil(() -> rows(invalid, R.id.item_coupon_invalid_name).contains("订阅抵用券"));
        // The first row of the invalid list is expected to be the spent coupon, and its lost-type
        // text marks it as used.
        View used = invalid.getChildAt(0);
        assertEquals("已使用", ((TextView) used.findViewById(R.id.item_coupon_invalid_lost_type)).getText().toString());
    }

    @Test
    public void aRecreatedScreenShowsOneList() {
        Screens.signUp();
        AccountCenterFragmentTest.openAccountCentre().findViewById(R.id.account_center_coupon).performClick();
        // Builds the activity from the intent that the account-centre click started, then
        // recreates it. The assertion below requires the restored container to hold exactly one
        // child, not a second list on top of the first.
        ActivityController<CouponActivity> controller = Robolectric.buildActivity(CouponActivity.class, Screens.nextStarted()).setup();
        CouponActivity coupons = controller.recreate().get();
        Screens.waitUntil(() -> coupons.findViewById(R.id.coupon_empty_recharge) != null);
        assertEquals(1, ((ViewGroup) coupons.findViewById(R.id.container)).getChildCount());
    }

    @Test
    public void withoutCouponsTheEmptyViewLeadsToTheInvalidOnes() {
        Screens.signUp();
        CouponActivity coupons = (CouponActivity) RecordActivityTestSupport.openFromAccountCentre(R.id.account_center_coupon);
        View status = coupons.findViewById(R.id.coupon_status);
        Screens.waitUntil(() -> coupons.findViewById(R.id.coupon_empty_recharge) != null);
        // A new user has no coupons, so the status view shows the empty hint instead of a list.
        assertEquals(coupons.getString(R.string.coupon_empty_hint), RecordActivityTestSupport.status(status));

        coupons.findViewById(R.id.coupon_empty_recharge).performClick();
        // Both conditions must hold at once: the invalid fragment is in place and its status shows
        // the end-of-list text after a leading newline.
        Screens.waitUntil(() -> coupons.getSupportFragmentManager().findFragmentById(R.id.container) instanceof InvalidCouponFragment
                && "\n没有更多无效券了".equals(RecordActivityTestSupport.status(coupons.findViewById(R.id.coupon_status))));
    }
}
