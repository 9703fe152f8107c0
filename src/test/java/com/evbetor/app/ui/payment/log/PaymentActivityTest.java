/*
 * Robolectric tests of the recharge log screen, driven the way a user reaches it. Each test signs
 * up a fresh user and makes its orders through the app's repository. It hands each order's trade
 * number to EvbetorServer.payOrder, then opens the log from the account centre. The tests wait on
 * the size of the list adapter's data before they read any row. Rows are read as text bound at a
 * fixed 480×800 layout, so each assert compares what the list actually shows. The asserts put the
 * newest order first, credit 100 coins per unit of fee, and load the log 25 rows at a time.
 */
package com.evbetor.app.ui.payment.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.Screens;
import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.ui.MainActivity;
import com.evbetor.app.widget.StatusLayout;
import com.evbetor.server.EvbetorServer;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    /** A recharge order of the signed-in user, made through the app's repository and paid. */
    private static void paidOrder(String type, String fee) {
        DataRepository repository = RepositoryProvider.getRepository(RuntimeEnvironment.getApplication());
        // The order config comes back as a query-style string; prefixing "?" lets Uri parse it and
        // pull out out_trade_no. Only the type and fee vary between calls; the other two arguments
        // are held fixed for every order.
        String config = Screens.await(repository.createNowPayOrder(type, "19", fee, "0"));
        EvbetorServer.payOrder(Uri.parse("?" + config).getQueryParameter("out_trade_no"));
    }

    /** The recharge log as the user opens it: the account centre's row. */
    private static PaymentActivity openLog() {
        // The navigation action with the home/user link lands the main screen on the account
        // centre tab.
        MainActivity main = Screens.open(new Intent("elritix.intent.action.NAVIGATION",
                Uri.parse("evbetor://evbetor.app/home/user")).addCategory(Intent.CATEGORY_DEFAULT));
        // The pay-log row is clicked only after the cost view is shown, so the click reaches an
        // account centre that has finished loading for the signed-in user.
        Screens.waitUntil(() -> main.findViewById(R.id.account_center_cost_view) != null
                && main.findViewById(R.id.account_center_cost_view).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.account_center_pay_log).performClick();
        return Screens.openNext();
    }

    /**
     * Each call looks the view up again rather than caching it, so every read goes to the list the
     * activity holds at that moment.
     */
    private static RecyclerView list(PaymentActivity log) {
        return log.findViewById(R.id.payment_recyclerView);
    }

    private static PaymentLogAdapter adapter(PaymentActivity log) {
        return (PaymentLogAdapter) list(log).getAdapter();
    }

    /** The texts of the row's views, as the list binds them. */
    private static String row(PaymentActivity log, int position) {
        RecyclerView list = list(log);
        // Scrolling alone only requests a position. The explicit measure and layout below are what
        // bind a view holder for it; without them findViewHolderForAdapterPosition can return
        // null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // The three texts are joined with single spaces, so a row with an empty remark ends in a
        // trailing space, as in "+600 6.00 ".
        return ((TextView) item.findViewById(R.id.item_payment_coin)).getText() + " "
                + ((TextView) item.findViewById(R.id.item_payment_cny)).getText() + " "
                + ((TextView) item.findViewById(R.id.item_payment_remark)).getText();
    }

    /**
     * A released pull: the widget tells its listener once its spinner's animation ends, which no
     * frame drawn here would end, so the listener is told as the widget tells it.
     */
    private static void pull(SwipeRefreshLayout swipe) throws ReflectiveOperationException {
        // The listener is private to the support widget, so it is read by reflection. Setting
        // refreshing first shows the spinner, as a real pull would, before onRefresh runs.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void theRechargeLogListsThePaidOrdersAPageAtATime() {
        Screens.signUp();
        // The 26th order (i == 25) is the only 30.00 one and the newest. It should top the first
        // page, and the 6.00 rows fill the rest.
        for (int i = 0; i < 26; i++) {
            paidOrder("1", i == 25 ? "30.00" : "6.00");
        }

        PaymentActivity log = openLog();
        // 25 rows, not 26, shows the first request returns one page of 25.
        Screens.waitUntil(() -> adapter(log).getData().size() == 25);
        // A fee of 30.00 is shown as +3000 coins: 100 coins per unit of fee.
        assertEquals("+3000 30.00 ", row(log, 0));

        // Reaching the last item asks for the next page, which holds only the oldest 6.00 order,
        // as row 25.
        list(log).scrollToPosition(adapter(log).getItemCount() - 1);
        Screens.waitUntil(() -> adapter(log).getData().size() == 26);
        assertEquals("+600 6.00 ", row(log, 25));
    }

    @Test
    public void aPullReloadsTheLogFromItsFirstPage() throws ReflectiveOperationException {
        Screens.signUp();
        paidOrder("1", "6.00");
        PaymentActivity log = openLog();
        Screens.waitUntil(() -> adapter(log).getData().size() == 1);

        // The second order is made after the log is open, so only a reload can show it.
        paidOrder("1", "30.00");
        pull(log.findViewById(R.id.swipe));
        // Exactly two rows means the pull replaced the list from its first page instead of
        // appending to the row already there.
        Screens.waitUntil(() -> adapter(log).getData().size() == 2);

        assertEquals("+3000 30.00 ", row(log, 0));
        assertEquals("+600 6.00 ", row(log, 1));
        // The spinner turned on in pull must be turned off by the screen once the reload finishes.
        Screens.waitUntil(() -> !((SwipeRefreshLayout) log.findViewById(R.id.swipe)).isRefreshing());
        assertFalse(((SwipeRefreshLayout) log.findViewById(R.id.swipe)).isRefreshing());
    }

    @Test
    public void theListScrolledWhileAPullReloadsItStaysWhole() throws ReflectiveOperationException {
        Screens.signUp();
        for (int i = 0; i < 12; i++) {
            paidOrder("1", "6.00");
        }
        PaymentActivity log = openLog();
        Screens.waitUntil(() -> adapter(log).getData().size() == 12);
        // Binding row 0 forces a real layout first, so the later scroll acts on a laid-out list.
        row(log, 0); // the list laid out as the screen shows it

        pull(log.findViewById(R.id.swipe));
        // the finger moves the list on before the first page is back
        list(log).post(() -> list(log).scrollBy(0, 2000));
        // After the reload the list still holds all 12 rows, and the last one can be bound at the
        // scrolled position.
        Screens.waitUntil(() -> adapter(log).getData().size() == 12);
        assertEquals("+600 6.00 ", row(log, 11));
    }

    @Test
    public void anAnnualMembershipOrderIsLabelledAndACoinOrderHasNoRemark() {
        Screens.signUp();
        // Type "1" orders carry no remark, while the type "2" order below is labelled as an annual
        // membership.
        paidOrder("1", "6.00");
        paidOrder("2", "30.00");

        PaymentActivity log = openLog();
        Screens.waitUntil(() -> adapter(log).getData().size() == 2);

        assertEquals("+3000 30.00 购买包年会员", row(log, 0));
        assertEquals("+600 6.00 ", row(log, 1));
    }

    @Test
    public void aLogWithoutPaidOrdersShowsItsEmptyView() {
        Screens.signUp();

        PaymentActivity log = openLog();
        StatusLayout status = log.findViewById(R.id.status_layout);
        // The empty view becomes a child of the status layout only once the log has loaded with no
        // rows.
        Screens.waitUntil(() -> status.getEmptyView().getParent() == status);

        assertEquals(0, adapter(log).getData().size());
    }
}
