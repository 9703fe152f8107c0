/*
 * Stores five views of the hint layout in SearchHintFragment. The recommendation list, hot-keyword
 * flow layout and history container are checked against their types; the history area and clear
 * button are taken as plain Views with no cast. unbind drops all five references and may run only
 * once.
 */
package com.evbetor.app.ui.search;

import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import elritix.io.component.widget.FlowLayout;
import com.evbetor.app.R;

public class SearchHintFragment_ViewBinding implements Unbinder {
    private SearchHintFragment target;

    public SearchHintFragment_ViewBinding(SearchHintFragment target, View source) {
        this.target = target;

        target.mRecommendList = Utils.findRequiredViewAsType(source, R.id.search_recommend_list, "field 'mRecommendList'", RecyclerView.class);
        target.mHotContainer = Utils.findRequiredViewAsType(source, R.id.search_hot_container, "field 'mHotContainer'", FlowLayout.class);
        target.mHistoryContainer = Utils.findRequiredViewAsType(source, R.id.search_history_container, "field 'mHistoryContainer'", LinearLayoutCompat.class);
        // findRequiredView returns a plain View, so these two fields are filled without any type
        // check.
        target.mHistoryArea = Utils.findRequiredView(source, R.id.search_history_area, "field 'mHistoryArea'");
        target.mHistoryClear = Utils.findRequiredView(source, R.id.search_history_clear, "field 'mHistoryClear'");
    }

    @Override
    public void unbind() {
        SearchHintFragment target = this.target;
        // Throws if the bindings were already cleared, since target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecommendList = null;
        target.mHotContainer = null;
        target.mHistoryContainer = null;
        target.mHistoryArea = null;
        target.mHistoryClear = null;
    }
}
