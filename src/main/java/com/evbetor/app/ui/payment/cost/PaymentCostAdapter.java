/*
 * Draws one row per PaymentCost. GlideApp loads the book's cover into the cover ImageView, and the
 * text views show the book name, the time, the number of chapters subscribed and a coin total.
 * Each row reads item.book, so every PaymentCost passed in needs its book set.
 */
package com.evbetor.app.ui.payment.cost;

import android.content.Context;
import android.widget.ImageView;

import com.a.a.a.a.b_2;
import com.a.a.a.a.d_2;
import com.bumptech.glide.load.resource.b.c;
import com.bumptech.glide.request.f;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.PaymentCost;

import java.util.ArrayList;

import elritix.io.component.image.GlideApp;

@Deprecated
class PaymentCostAdapter extends b_2<PaymentCost, d_2> {
    PaymentCostAdapter() {
        super(R.layout.item_payment_cost, new ArrayList<>());
    }

    @Override
    protected void a(d_2 helper, PaymentCost item) {
        Context context = helper.a.getContext();
        Book book = item.book;
        ImageView photo = (ImageView) helper.b(R.id.item_payment_cost_cover);
        GlideApp.with(context)
                .b(book.cover)
                .b(new f().e())
                .b(c.c())
                .a(photo);

        // The chapter text puts chapterCount into a %d pattern, so chapterCount must be an integer
        // type or String.format throws. The coin text formats the value of item.totalPremium +
        // item.totalCoin through the payment_cost_coin string.
        helper.a(R.id.item_payment_cost_title, book.name)
                .a(R.id.item_payment_cost_time, item.time)
                .a(R.id.item_payment_cost_chapter_count,
                        String.format("订阅了%d章", item.chapterCount))
                .a(R.id.item_payment_cost_coin,
                        String.format(context.getString(R.string.payment_cost_coin),
                                item.totalPremium + item.totalCoin));
    }


}
