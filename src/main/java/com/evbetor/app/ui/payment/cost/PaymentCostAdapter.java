package com.evbetor.app.ui.payment.cost;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.PaymentCost;

import java.util.ArrayList;

import elritix.io.component.image.GlideApp;

/**
 * One row per purchased book: cover, title, time, chapter count and coin total.
 */
@Deprecated
class PaymentCostAdapter extends BaseQuickAdapter<PaymentCost, BaseViewHolder> {
    PaymentCostAdapter() {
        super(R.layout.item_payment_cost, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, PaymentCost item) {
        Context context = helper.itemView.getContext();
        // item.book is used without a check, so every PaymentCost must carry a book.
        Book book = item.book;
        ImageView photo = (ImageView) helper.getView(R.id.item_payment_cost_cover);
        GlideApp.with(context)
                .load(book.cover)
                .apply(new RequestOptions().centerCrop())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(photo);

        // The amount shown is premium plus coin. For example, 30 premium and 20 coin show as 50.
        helper.setText(R.id.item_payment_cost_title, book.name)
                .setText(R.id.item_payment_cost_time, item.time)
                .setText(R.id.item_payment_cost_chapter_count,
                        String.format("订阅了%d章", item.chapterCount))
                .setText(R.id.item_payment_cost_coin,
                        String.format(context.getString(R.string.payment_cost_coin),
                                item.totalPremium + item.totalCoin));
    }


}
