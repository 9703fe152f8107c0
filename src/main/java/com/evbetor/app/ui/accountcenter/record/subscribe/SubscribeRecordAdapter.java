/*
 * Renders each subscription record as a list row with cover image, book name, date, how much was
 * subscribed, and the cost in coins and premium units.
 */
package com.evbetor.app.ui.accountcenter.record.subscribe;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.SubscribeRecord;
import elritix.io.component.image.GlideApp;

import java.util.ArrayList;

class SubscribeRecordAdapter extends BaseQuickAdapter<SubscribeRecord, BaseViewHolder> {

  SubscribeRecordAdapter() {
    // Starts with an empty mutable list; the fragment appends pages to it.
    super(R.layout.item_subscribe_record, new ArrayList<>());
  }

  @Override protected void convert(BaseViewHolder view, SubscribeRecord data) {
    Context context = view.itemView.getContext();
    Book book = data.getBook();
    ImageView imageView = view.getView(R.id.item_subscribe_record_img);
    GlideApp.with(context)
            .load(book.cover)
            .apply(new RequestOptions().centerCrop())
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView);
    // A wholeSubscribe of 1 passes false to setGone for the detail view and any other value passes
    // true, so this flag alone drives that view.
    if (data.getWholeSubscribe() == 1) {
      view.setGone(R.id.item_subscribe_record_detail, false);
    } else {
      view.setGone(R.id.item_subscribe_record_detail, true);
    }

    // Whole-book subscriptions show a fixed label; otherwise the chapter count is shown, e.g. 5
    // gives "subscribed 5 chapters".
    String bookCount = data.getWholeSubscribe() == 1
        ? "订阅全本"
        : String.format("订阅了%s章", data.getChapterCount());

    String bookCoin = data.getTotalCoin() == 0
        ? ""
        : data.getTotalCoin() + context.getString(R.string.coin_unit);
    // Zero amounts are left out and the plus sign only joins two non-empty parts: coin 50 and
    // premium 20 give "50<coin unit>+20<premium unit>", coin 0 and premium 20 give "20<premium
    // unit>", and both 0 give an empty string.
    String bookPre = data.getTotalPremium() == 0
        ? ""
        : bookCoin.equals("") ? data.getTotalPremium() + context.getString(R.string.premium_unit)
            : "+" + data.getTotalPremium() + context.getString(R.string.premium_unit);

    // Only the time text before the first run of whitespace is shown.
    view.setText(R.id.item_subscribe_record_title, book.name)
        .setText(R.id.item_subscribe_record_time, data.getTime().split("\\s+")[0])
        .setText(R.id.item_subscribe_record_count, bookCount)
        .setText(R.id.item_subscribe_record_coin, bookCoin + bookPre);
  }
}
