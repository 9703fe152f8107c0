/*
 * Checks that OffsetListUpdateCallback passes DiffUtil's update events on to a BaseQuickAdapter as
 * range notifications. The adapter holds a copy of the old list, and an observer records the
 * inserts and removals it is told about. The diff of the old list against the new one is
 * dispatched through a callback that wraps that adapter, and the recorded events are compared with
 * the expected sequence.
 */
package com.evbetor.app.util;

import static org.junit.Assert.assertEquals;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OffsetListUpdateCallbackTest {

    @Test
    public void diffOfTheShelfReachesTheAdapterAsRangeChanges() {
        List<String> old = Arrays.asList("a", "b", "c");
        // Old a, b, c against new a, x, c, d: b is replaced by x and d is appended.
        List<String> now = Arrays.asList("a", "x", "c", "d");
        BaseQuickAdapter<String, BaseViewHolder> adapter =
                new BaseQuickAdapter<String, BaseViewHolder>(0, new ArrayList<>(old)) {
                    @Override
                    protected void convert(BaseViewHolder helper, String item) {
                    }
                };
        List<String> events = new ArrayList<>();
        // Only insertions and removals are recorded, which is enough because areContentsTheSame
        // below never reports a change.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                events.add("+" + start + "," + count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                events.add("-" + start + "," + count);
            }
        });
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override public int getOldListSize() { return old.size(); }
            @Override public int getNewListSize() { return now.size(); }
            @Override public boolean areItemsTheSame(int o, int n) { return old.get(o).equals(now.get(n)); }
            // Matching items always count as unchanged, so no change events are produced.
            @Override public boolean areContentsTheSame(int o, int n) { return true; }
        }).dispatchUpdatesTo(new OffsetListUpdateCallback(adapter));
        // The events run from the end of the list: insert d at 3, remove b at 1, then insert x at
        // 1. The positions arrive exactly as DiffUtil gives them, so with this adapter the
        // callback shifts them by nothing.
        assertEquals(Arrays.asList("+3,1", "-1,1", "+1,1"), events);
    }
}
