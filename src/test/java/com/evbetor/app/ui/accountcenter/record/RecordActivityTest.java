/*
 * Robolectric tests of the records screen opened from the account centre's rows. Each test signs a
 * fresh user up on the test server and makes its records through the data repository. It then
 * opens the screen with RecordActivityTestSupport and polls the list's laid-out rows, the
 * fragment's adapter data or the status layout. Showing the list's end asks for the next page, and
 * pull-to-refresh reloads from the first page. The last test sees the empty state, then ends the
 * user's server sessions so that a refresh fails.
 */
package com.evbetor.app.ui.accountcenter.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evbetor.app.R;
import com.evbetor.app.Screens;
import com.evbetor.app.data.pojo.User;
import com.evbetor.server.EvbetorServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    @Test
    public void theBookPackageRecordsShowThePackageEachNewUserIsGiven() {
        Screens.signUp();
        Activity records = RecordActivityTestSupport.openFromAccountCentre(R.id.account_center_book_package_log);

        RecyclerView list = records.findViewById(R.id.record_recycler);
        // the month's header, the package; the next page (asked for as the list's end shows) is empty
        Screens.waitUntil(() -> RecordActivityTestSupport.rows(list).equals(List.of("本月", "新人书包")));
        // The expected title keeps its trailing space, and assertEquals compares it character for
        // character.
        assertEquals("书包记录 ", ((AppCompatActivity) records).getSupportActionBar().getTitle().toString());
    }

    @Test
    public void rewardRecordsPageByTheLastRewardAndReloadOnPullToRefresh() throws Exception {
        Screens.signUp();
        // The coins come first, then 21 votes on comment 1002. Each vote is awaited, so the server
        // holds all 21 reward records before the screen opens.
        RecordActivityTestSupport.recharge("1");
        for (int i = 0; i < 21; i++) {
            Screens.await(RecordActivityTestSupport.repository().voteComment(1002, 1));
        }
        Activity records = RecordActivityTestSupport.openFromAccountCentre(R.id.account_center_reward_log);
        RecyclerView list = records.findViewById(R.id.record_recycler);
        Screens.waitUntil(() -> list.getChildCount() > 0);
        RecordBaseFragment fragment = (RecordBaseFragment) ((AppCompatActivity) records)
                .getSupportFragmentManager().findFragmentById(R.id.container);
        // The first page holds 20 of the 21 records under one month header, which makes 1 + 20
        // items; the 21st record is left for the next page.
        assertEquals(1 + 20, fragment.getAdapter().getData().size());

        // Scrolling to the last item shows the list's end, which asks for the page after the last
        // reward shown, so the one record left gives 1 + 21.
        list.scrollToPosition(fragment.getAdapter().getItemCount() - 1);
        Screens.waitUntil(() -> fragment.getAdapter().getData().size() == 1 + 21);

        // A 22nd reward made while the list is loaded is only seen after the refresh.
        Screens.await(RecordActivityTestSupport.repository().voteComment(1002, 1));
        RecordActivityTestSupport.pullToRefresh(records.findViewById(R.id.record_refresh));
        // The refresh drops the second page and loads the first page again: 20 records under the
        // header.
        Screens.waitUntil(() -> fragment.getAdapter().getData().size() == 1 + 20);
        list.scrollToPosition(fragment.getAdapter().getItemCount() - 1);
        // The next page now holds the two records left, 22 in all, so 1 + 22.
        Screens.waitUntil(() -> fragment.getAdapter().getData().size() == 1 + 22);
        assertTrue(RecordActivityTestSupport.rows(list).contains("小镇面包房"));
    }

    @Test
    public void aNewUsersRewardsAreEmptyAndAnEndedSessionShowsTheError() throws Exception {
        User user = Screens.signUp();
        Activity records = RecordActivityTestSupport.openFromAccountCentre(R.id.account_center_reward_log);
        View status = records.findViewById(R.id.record_status);
        // status returns null while the list shows, so the poll only ends once the empty text is
        // laid out.
        Screens.waitUntil(() -> "暂无记录".equals(RecordActivityTestSupport.status(status)));

        // Ending the sessions on the server makes the refresh's request fail, which shows the
        // error text and a toast.
        EvbetorServer.endSessions(user.id);
        RecordActivityTestSupport.pullToRefresh(records.findViewById(R.id.record_refresh));
        Screens.waitUntil(() -> "加载失败，下拉重试".equals(RecordActivityTestSupport.status(status)));
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        // The spinner must stop on failure too, otherwise the list would stay in its refreshing
        // state.
        assertFalse(((SwipeRefreshLayout) records.findViewById(R.id.record_refresh)).isRefreshing());
    }
}
