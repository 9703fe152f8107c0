/*
 * Binds the same three kinds of view as the boutique list, a refresh layout, a status layout and a
 * list, into RankingDetailsFragment, and nulls them in unbind.
 */
package com.evbetor.app.ui.bookrecommend.ranking;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.widget.ScrollChildSwipeRefreshLayout;
import com.evbetor.app.widget.StatusLayout;
import com.evbetor.app.R;

public class RankingDetailsFragment_ViewBinding implements Unbinder {
    private RankingDetailsFragment target;

    public RankingDetailsFragment_ViewBinding(RankingDetailsFragment target, View source) {
        this.target = target;

        // Throws IllegalStateException naming the field when an id is missing or holds a different
        // view type.
        target.mViewRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'mViewRefresh'", ScrollChildSwipeRefreshLayout.class);
        target.mViewStatus = Utils.findRequiredViewAsType(source, R.id.statusLayout, "field 'mViewStatus'", StatusLayout.class);
        target.mViewList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mViewList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        RankingDetailsFragment target = this.target;
        // The first unbind clears target, so a second lands here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewRefresh = null;
        target.mViewStatus = null;
        target.mViewList = null;
    }
}
