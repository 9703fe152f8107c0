/*
 * Fills each payment log row from a PaymentOrder: the coin amount with a leading plus sign, the
 * order fee, the creation time and a remark line.
 */
package com.evbetor.app.ui.payment.log;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.PaymentOrder;
import com.evbetor.app.util.MonthUtils;

import java.util.ArrayList;

public class PaymentLogAdapter extends BaseQuickAdapter<PaymentOrder, BaseViewHolder> {

    public PaymentLogAdapter() {
        super(R.layout.item_payment_log, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, PaymentOrder item) {
        String premium = item.premium;

        // premium must be empty or an integer string because parseInt is applied to it. A value of
        // "0" leaves the remark blank, while "5" is formatted into the payment_remark string.
        boolean showPremium = !TextUtils.isEmpty(premium) && Integer.parseInt(premium) != 0;

        helper.setText(R.id.item_payment_coin, "+" + item.coin)
                .setText(R.id.item_payment_cny, item.orderFee)
                .setText(R.id.item_payment_time, item.createTime)
                .setText(R.id.item_payment_remark
                        , showPremium ? String.format(helper.itemView.getContext()
                                .getString(R.string.payment_remark), premium) : "");

        // Runs after the first remark is set, so for an order of type "2" with a non-empty premium
        // this fixed text replaces it.
        if (!TextUtils.isEmpty(premium) && MonthUtils.isEqual(item.orderType, "2")) {
            helper.setText(R.id.item_payment_remark, "购买包年会员");
        }
    }
}
