package com.evbetor.app.ui.payment.cost;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.PaymentCostDetail;

import java.util.ArrayList;

/**
 * Mixes month header rows and cost entry rows.
 */
@Deprecated
class CostDetailAdapter extends BaseSectionQuickAdapter {

    CostDetailAdapter() {
        super(R.layout.item_payment_cost_detail, R.layout.payment_section, new ArrayList<>());
    }

    @Override
    protected void convertHead(BaseViewHolder helper, com.chad.library.adapter.base.entity.SectionEntity item) {
        convertHeader(helper, (CostDetailItem) item);
    }

    /**
     * The cast throws unless the helper's view for a header row is a TextView.
     */
    protected void convertHeader(BaseViewHolder helper, CostDetailItem item) {
        ((TextView) helper.itemView).setText(item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object data) {
        convertDetail(helper, (CostDetailItem) data);
    }

    protected void convertDetail(BaseViewHolder helper, CostDetailItem data) {
        PaymentCostDetail item = data.t;
        Context context = helper.itemView.getContext();
        helper.setText(R.id.item_payment_detail_coin, item.coin + context.getString(R.string.coin_unit))
                .setText(R.id.item_payment_detail_premium,
                        item.premium + context.getString(R.string.premium_unit))
                .setText(R.id.item_payment_detail_name, item.chapterTitle)
                .setText(R.id.item_payment_detail_time, item.time.substring(5));
    }

    static class CostDetailItem extends com.chad.library.adapter.base.entity.SectionEntity<PaymentCostDetail> {

        /**
         * A header row labelled with the month text.
         */
        public CostDetailItem(String header) {
            super(true, header);
        }

        /**
         * An entry row. The detail is read back later through t.
         */
        public CostDetailItem(PaymentCostDetail paymentCostDetail) {
            super(paymentCostDetail);
        }
    }
}
