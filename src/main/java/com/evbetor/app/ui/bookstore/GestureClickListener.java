/*
 * Feeds touch events over a RecyclerView's children into a GestureDetectorCompat and turns
 * recognized gestures into onItemClick and onItemLongClick calls, which receive the view holder
 * and its adapter position. Subclasses override those empty hooks. The detector is built on the
 * first event from a RecyclerView and rebuilt whenever events come from a different one. The
 * listener never intercepts, so children still get their own touch events.
 */
package com.evbetor.app.ui.bookstore;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Dispatches single taps and long presses on the items of a RecyclerView.
 */
public class GestureClickListener extends RecyclerView.SimpleOnItemTouchListener {

    private GestureDetectorCompat gestureDetector;
    private RecyclerView recyclerView;

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener(){

        @Override
        public void onLongPress(MotionEvent e) {
            // A long press over empty space between items is ignored.
            View v = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (v!=null){
                final RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(v);
                onItemLongClick(viewHolder,viewHolder.getAdapterPosition());
            }
        }
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View appView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            // Returning false tells the detector the tap landed on no item.
            if (appView == null) {
                return false;
            }
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(appView);
            onItemClick(holder, holder.getAdapterPosition());
            return true;
        }
    };

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if ( recyclerView!=rv ) {
            gestureDetector = new GestureDetectorCompat(rv.getContext(), gestureListener);
            gestureDetector.setIsLongpressEnabled(true);
            recyclerView = rv;
        }
        View v = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // Only clickable or long-clickable children feed the detector. Item views must set one of
        // these flags, as NavigatorAdapter does, or taps on them are never reported.
        if (v!=null && (v.isClickable() || v.isLongClickable())){
            gestureDetector.onTouchEvent(e);
        }
        return false;
    }

    protected void onItemClick(RecyclerView.ViewHolder holder, int pos){

    };

    protected void onItemLongClick(RecyclerView.ViewHolder holder, int pos){

    };

    @Override
    public final void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

}
