/*
 * Grid adapter for recommended books: each cell shows the book name and loads its cover with
 * Glide, showing a default cover until the image arrives.
 */
package com.evbetor.app.ui.lottery;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bumptech.glide.request.RequestOptions;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Book;

import elritix.io.component.image.GlideApp;

import java.util.ArrayList;

public class LotteryAdapter
    extends BaseQuickAdapter<Book, BaseViewHolder> {

    public LotteryAdapter() {
        super(R.layout.store_item_book_1, new ArrayList<>());

    }

    @Override
    protected void convert(BaseViewHolder helper, Book item) {
        helper.setText(R.id.store_item_book_name, item.name);

        GlideApp.with(mContext)
            .load(item.cover)
            .apply(new RequestOptions().placeholder(R.drawable.default_cover))
            .into((ImageView) helper.getView(R.id.store_item_book_cover));
    }

    @Override
    public long getItemId(int position) {
        // Returns the book's own id instead of the position; LotteryFragment uses it to open the
        // book detail page.
        return mData.get(position).id;
    }
}
