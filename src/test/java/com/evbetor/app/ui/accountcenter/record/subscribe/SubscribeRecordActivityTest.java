/*
 * One Robolectric test of the subscription records. A user with coins subscribes two chapters of
 * book 1001, starting at chapter 1001003. The account centre's row then opens
 * SubscribeRecordActivity, whose first row shows the book and its chapter count. A tap on that row
 * opens RecordActivity with the chapter purchases under a month header. tap sends raw touch events
 * to the list, because the row's click goes through the list's touch listener.
 */
package com.evbetor.app.ui.accountcenter.record.subscribe;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.Screens;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.ui.accountcenter.record.RecordActivity;
import com.evbetor.app.ui.accountcenter.record.RecordActivityTestSupport;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SubscribeRecordActivityTest {

    /** A finger's tap on the view, as the list's touch listener sees it. */
    static void tap(RecyclerView list, View row) {
        // DOWN and UP share the same down time, and the UP comes 50 ms after the DOWN, which makes
        // one short gesture.
        long now = SystemClock.uptimeMillis();
        // getLeft and getTop are relative to the list, so the point is the row's centre in the
        // list's coordinates; for example, a row at left 0 and 480 wide gives x = 240.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // The events go to the list rather than to the row, so the list's touch listener sees them
        // as it would a finger; the meta state is 0.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void theSubscribedBooksOpenTheirChapterPurchases() {
        Screens.signUp();
        RecordActivityTestSupport.recharge("1");
        Screens.await(RepositoryProvider.getRepository(RuntimeEnvironment.getApplication())
                .subscribeChapters(1001, 1001003, 2));

        Activity books = RecordActivityTestSupport.openFromAccountCentre(R.id.account_center_subscribe_record);
        assertEquals(SubscribeRecordActivity.class, books.getClass());
        RecyclerView list = books.findViewById(R.id.payment_recyclerView);
        // The first child can be a row of another kind, so the wait also needs the title view to
        // be there.
        Screens.waitUntil(() -> list.getChildCount() > 0
                && list.getChildAt(0).findViewById(R.id.item_subscribe_record_title) != null);
        View row = list.getChildAt(0);
        assertEquals("灯塔守夜人", ((TextView) row.findViewById(R.id.item_subscribe_record_title)).getText().toString());
        assertEquals("订阅了2章", ((TextView) row.findViewById(R.id.item_subscribe_record_count)).getText().toString());

        tap(list, row);
        Activity chapters = Screens.openNext();
        assertEquals(RecordActivity.class, chapters.getClass());
        RecyclerView purchases = chapters.findViewById(R.id.record_recycler);
        // At least the header and two chapter rows must be laid out, and no loading row may be
        // left, before the order is compared.
        Screens.waitUntil(() -> purchases.getChildCount() >= 3
                && !RecordActivityTestSupport.rows(purchases).contains("正在加载…"));
        assertEquals(List.of("本月", "第四章 海图之外", "第三章 青鸟号"), RecordActivityTestSupport.rows(purchases));
    }
}
