/*
 * Fills RecommendRankingFragment's type list and pager from its root view and nulls both on the
 * single allowed unbind.
 */
package com.evbetor.app.ui.bookrecommend.ranking;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.widget.NoScrollViewPager;
import com.evbetor.app.R;

public class RecommendRankingFragment_ViewBinding implements Unbinder {
    private RecommendRankingFragment target;

    public RecommendRankingFragment_ViewBinding(RecommendRankingFragment target, View source) {
        this.target = target;

        target.mTypeList = Utils.findRequiredViewAsType(source, R.id.typeList, "field 'mTypeList'", RecyclerView.class);
        // The pager must be the app's NoScrollViewPager; a plain ViewPager at R.id.viewPager fails
        // the cast.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", NoScrollViewPager.class);
    }

    @Override
    public void unbind() {
        RecommendRankingFragment target = this.target;
        // Reached when unbind runs a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTypeList = null;
        target.mViewPager = null;
    }
}
