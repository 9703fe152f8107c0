// Stand-in for BaseRecyclerViewAdapterHelper's SimpleClickListener: added to a RecyclerView with
// addOnItemTouchListener, it turns taps and long presses on a BaseQuickAdapter's rows into item
// and item-child clicks (children registered with BaseViewHolder.addOnClickListener).
package com.chad.library.adapter.base.listener;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Feeds each intercepted event to a gesture detector and never claims the stream; unlike the
 * library, it sets no pressed state.
 */
public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {

    private RecyclerView recyclerView;
    private GestureDetectorCompat gestureDetector;

    public abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemLongClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemChildClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (recyclerView != rv) {
            recyclerView = rv;
            gestureDetector = new GestureDetectorCompat(rv.getContext(),
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            dispatch(e, false);
                            return true;
                        }

                        @Override
                        public void onLongPress(MotionEvent e) {
                            dispatch(e, true);
                        }
                    });
        }
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void dispatch(MotionEvent e, boolean longPress) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child == null || !(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
        int type = holder.getItemViewType();
        // Header rows pass here, unlike the library, which also skips HEADER_VIEW; such a tap
        // reports a negative position.
        if (!(holder instanceof BaseViewHolder) || type == BaseQuickAdapter.EMPTY_VIEW
                || type == BaseQuickAdapter.FOOTER_VIEW || type == BaseQuickAdapter.LOADING_VIEW) {
            return;
        }
        int position = holder.getLayoutPosition() - adapter.getHeaderLayoutCount();
        // Long presses always reach onItemLongClick; the library first offers them to child views
        // registered for long clicks.
        if (longPress) {
            onItemLongClick(adapter, child, position);
            return;
        }
        for (int id : ((BaseViewHolder) holder).getChildClickViewIds()) {
            View view = child.findViewById(id);
            if (view != null && view.isShown() && view.isEnabled() && isUnder(view, e)) {
                onItemChildClick(adapter, view, position);
                return;
            }
        }
        onItemClick(adapter, child, position);
    }

    private boolean isUnder(View view, MotionEvent e) {
        int[] list = new int[2];
        int[] target = new int[2];
        recyclerView.getLocationOnScreen(list);
        view.getLocationOnScreen(target);
        float x = list[0] + e.getX() - target[0];
        float y = list[1] + e.getY() - target[1];
        return x >= 0 && x < view.getWidth() && y >= 0 && y < view.getHeight();
    }
}
