/*
 * Fills LotteryFlipFragment's fields from the flip page's layout, including an array of three coin
 * text views, and clears them all on unbind. Every id must be present with the listed type, or
 * construction throws.
 */
package com.evbetor.app.ui.lottery;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.ui.lottery.widget.LotteryFlipLayout;
import com.evbetor.app.R;

public class LotteryFlipFragment_ViewBinding implements Unbinder {
    private LotteryFlipFragment target;

    public LotteryFlipFragment_ViewBinding(LotteryFlipFragment target, View source) {
        this.target = target;

        target.mFlipParentView = Utils.findRequiredViewAsType(source, R.id.lottery_flip_parent, "field 'mFlipParentView'", LotteryFlipLayout.class);
        target.mBannerView = Utils.findRequiredViewAsType(source, R.id.congratulation, "field 'mBannerView'", ImageView.class);
        // mCoinViews holds lottery_item_0, _1 and _2 at indexes 0, 1 and 2. All three report the
        // same field name on failure, so only the id in the message tells which item is missing.
        target.mCoinViews = Utils.arrayOf(
            Utils.findRequiredViewAsType(source, R.id.lottery_item_0, "field 'mCoinViews'", TextView.class),
            Utils.findRequiredViewAsType(source, R.id.lottery_item_1, "field 'mCoinViews'", TextView.class),
            Utils.findRequiredViewAsType(source, R.id.lottery_item_2, "field 'mCoinViews'", TextView.class));
        target.mDescView = Utils.findRequiredViewAsType(source, R.id.lottery_desc, "field 'mDescView'", TextView.class);
        // mCloseView, mInfoView and mSubmit are taken as plain Views, so only their presence is
        // checked.
        target.mCloseView = Utils.findRequiredView(source, R.id.close_container, "field 'mCloseView'");
        target.mInfoView = Utils.findRequiredView(source, R.id.lottery_flip_info_container, "field 'mInfoView'");
        target.mSubmit = Utils.findRequiredView(source, R.id.lottery_flip_submit, "field 'mSubmit'");
        target.mTipsView = Utils.findRequiredViewAsType(source, R.id.lottery_flip_tips, "field 'mTipsView'", TextView.class);
    }

    @Override
    public void unbind() {
        LotteryFlipFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFlipParentView = null;
        target.mBannerView = null;
        // The whole array is dropped rather than its entries, so the three coin views go with it.
        target.mCoinViews = null;
        target.mDescView = null;
        target.mCloseView = null;
        target.mInfoView = null;
        target.mSubmit = null;
        target.mTipsView = null;
    }
}
