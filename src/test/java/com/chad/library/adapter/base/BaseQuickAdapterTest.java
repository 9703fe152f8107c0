package com.chad.library.adapter.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseQuickAdapterTest {

    static class TitleAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        TitleAdapter() {
            super(android.R.layout.simple_list_item_1, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(android.R.id.text1, item);
        }
    }

    private final TitleAdapter adapter = new TitleAdapter();
    private final RecyclerView list;

    public BaseQuickAdapterTest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        adapter.bindToRecyclerView(list);
    }

    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadMoreRowAsksForTheNextPageUntilTheEnd() {
        List<String> requests = new ArrayList<>();
        adapter.setOnLoadMoreListener(() -> requests.add("page"), list);
        adapter.addData(Arrays.asList("第一章", "第二章"));
        layout();
        assertEquals(1, requests.size());
        assertEquals(3, adapter.getItemCount());

        adapter.addData(Arrays.asList("第三章"));
        adapter.loadMoreComplete();
        layout();
        assertEquals(2, requests.size());

        adapter.loadMoreEnd();
        layout();
        assertEquals("没有更多了", ((TextView) list.getChildAt(3)).getText().toString());
        assertEquals(2, requests.size());
    }

    @Test
    public void tapOnARowReachesTheItemClickListener() {
        adapter.addData(Arrays.asList("第一章", "第二章", "第三章"));
        layout();
        int[] clicked = {-1};
        list.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                clicked[0] = position;
            }
        });
        View row = list.getChildAt(1);
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 10, y, 0));
        assertEquals(1, clicked[0]);
    }
}
