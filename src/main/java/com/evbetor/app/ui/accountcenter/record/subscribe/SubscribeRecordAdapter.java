package com.evbetor.app.ui.accountcenter.record.subscribe;

import android.content.Context;
import android.widget.ImageView;

import com.a.a.a.a.b_2;
import com.a.a.a.a.d_2;
import com.bumptech.glide.request.f;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.SubscribeRecord;
import elritix.io.component.image.ImageLoader;

import java.util.ArrayList;

class SubscribeRecordAdapter extends b_2<SubscribeRecord, d_2> {

  SubscribeRecordAdapter() {
    // Starts from a fresh mutable list because the fragment empties it and pages append to it.
    super(R.layout.item_subscribe_record, new ArrayList<>());
  }

  @Override protected void a(d_2 view, SubscribeRecord data) {
    Context context = view.a.getContext();
    Book book = data.getBook();
    ImageView imageView = (ImageView) view.b(R.id.item_subscribe_record_img);
    ImageLoader.with(context)
            .b(book.cover)
            .b(new f().e())
            .b(com.bumptech.glide.load.resource.b.c.c())
            .a(imageView);
    // A value of 1 means the whole book was bought. Any other value is treated as a chapter
    // purchase.
    if (data.getWholeSubscribe() == 1) {
      view.a(R.id.item_subscribe_record_detail, false);
    } else {
      view.a(R.id.item_subscribe_record_detail, true);
    }

    String bookCount = data.getWholeSubscribe() == 1
        ? "订阅全本"
        : String.format("订阅了%s章", data.getChapterCount());

    // Zero amounts are left out. For example, coin 120 with premium 30 gives "120"+coin
    // unit+"+30"+premium unit. Coin 0 with premium 30 gives "30"+premium unit with no plus sign,
    // and both 0 give an empty string.
    String bookCoin = data.getTotalCoin() == 0
        ? ""
        : data.getTotalCoin() + context.getString(R.string.coin_unit);
    String bookPre = data.getTotalPremium() == 0
        ? ""
        : bookCoin.equals("") ? data.getTotalPremium() + context.getString(R.string.premium_unit)
            : "+" + data.getTotalPremium() + context.getString(R.string.premium_unit);

    view.a(R.id.item_subscribe_record_title, book.name)
        .a(R.id.item_subscribe_record_time, data.getTime().split("\\s+")[0])
        .a(R.id.item_subscribe_record_count, bookCount)
        .a(R.id.item_subscribe_record_coin, bookCoin + bookPre);
  }
}
