package com.evbetor.app.ui.accountcenter.record;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.Screens;
import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.WechatPay;
import com.evbetor.app.ui.MainActivity;
import com.evbetor.app.ui.accountcenter.AccountCenterFragmentTest;
import com.evbetor.server.EvbetorServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** What the record screens' tests do: the user's money and records on the server, and the lists' gestures. */
public final class RecordActivityTestSupport {
    private RecordActivityTestSupport() {
    }

    public static DataRepository repository() {
        return RepositoryProvider.getRepository(RuntimeEnvironment.getApplication());
    }

    /** Recharges the signed-in user's account with coins (the payment confirmed as the provider would). */
    public static void recharge(String yuan) {
        WechatPay order = Screens.await(repository().createWechatOrder("1", "17", yuan, "0"));
        EvbetorServer.payOrder(order.prepayId);
    }

    /** The account centre's row opens its records screen. */
    public static Activity openFromAccountCentre(int row) {
        MainActivity main = AccountCenterFragmentTest.openAccountCentre();
        main.findViewById(row).performClick();
        return Screens.openNext();
    }

    /** The texts of the list's rows now laid out, top to bottom. */
    public static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.item_record_detail_name);
            rows.add(name != null ? name.getText().toString() : ((TextView) row).getText().toString());
        }
        return rows;
    }

    public static void pullToRefresh(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The text the status layout shows over its list (empty, error), or null while the list shows. */
    public static String status(View layout) {
        View state = ((android.view.ViewGroup) layout).getChildAt(1);
        while (state instanceof android.view.ViewGroup) {
            state = ((android.view.ViewGroup) state).getChildAt(0);
        }
        return state instanceof TextView ? ((TextView) state).getText().toString() : null;
    }
}
