/*
 * Section adapter for one book's cost details. Each CostDetailItem is either a month header or a
 * PaymentCostDetail entry, and the superclass is given an entry layout and a section layout.
 * Header rows show only their text; entry rows show the coin and premium amounts with their units,
 * the chapter title and a shortened time.
 */
package com.evbetor.app.ui.payment.cost;

import android.content.Context;
import android.widget.TextView;

import com.a.a.a.a.c_2;
import com.a.a.a.a.d_2;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.PaymentCostDetail;

import java.util.ArrayList;

@Deprecated
class CostDetailAdapter extends c_2 {

    CostDetailAdapter() {
        super(R.layout.item_payment_cost_detail, R.layout.payment_section, new ArrayList<>());
    }

    @Override
    protected void a(d_2 helper, com.a.a.a.a.b.b item) {
        convertHeader(helper, (CostDetailItem) item);
    }

    /**
     * Header rows hold only text, so the row view itself is cast to TextView and given the header
     * string, such as a month key from the presenter.
     */
    protected void convertHeader(d_2 helper, CostDetailItem item) {
        ((TextView) helper.a).setText(item.header);
    }

    @Override
    protected void a(d_2 helper, Object data) {
        convertDetail(helper, (CostDetailItem) data);
    }

    protected void convertDetail(d_2 helper, CostDetailItem data) {
        PaymentCostDetail item = data.t;
        Context context = helper.a.getContext();
        // substring(5) drops the first five characters. For a time in yyyy-MM-dd form the year and
        // its dash go, leaving MM-dd and whatever follows. A time shorter than five characters
        // throws.
        helper.a(R.id.item_payment_detail_coin, item.coin + context.getString(R.string.coin_unit))
                .a(R.id.item_payment_detail_premium,
                        item.premium + context.getString(R.string.premium_unit))
                .a(R.id.item_payment_detail_name, item.chapterTitle)
                .a(R.id.item_payment_detail_time, item.time.substring(5));
    }

    /**
     * The String constructor passes true with the text, which the presenter uses for month
     * headers. The other constructor wraps one PaymentCostDetail entry.
     */
    static class CostDetailItem extends com.a.a.a.a.b.b<PaymentCostDetail> {

        public CostDetailItem(String header) {
            super(true, header);
        }

        public CostDetailItem(PaymentCostDetail paymentCostDetail) {
            super(paymentCostDetail);
        }
    }
}
