/*
 * Adapter for a list of recommended books. Each row gets a title, a description and a cover loaded
 * by Glide, and a row's item id is the book id parsed from its text form.
 */
package com.evbetor.app.ui.reader.endpage;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bumptech.glide.request.RequestOptions;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.MainRecommends;

import java.util.ArrayList;

import elritix.io.component.image.GlideApp;

/**
 * The "精选" list of the end page: the books chosen for readers of this one. A row's item id is
 * its book id.
 */
class EndPageChoiceAdapter extends BaseQuickAdapter<MainRecommends, BaseViewHolder> {

    EndPageChoiceAdapter(Context context) {
        // Starts with an empty mutable list, so there are no rows until data is supplied.
        super(R.layout.end_page_choice_item, new ArrayList<>());
        // convert loads covers through mContext, the base adapter's field, so it is set from the
        // constructor argument.
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MainRecommends item) {
        helper.setText(R.id.end_page_choice_title, item.title)
                .setText(R.id.end_page_choice_desc, item.desc);
        GlideApp.with(mContext)
                .load(item.cover)
                .apply(new RequestOptions().placeholder(R.drawable.default_cover).error(R.drawable.default_cover))
                .into((ImageView) helper.getView(R.id.end_page_choice_cover));
    }

    @Override
    public long getItemId(int position) {
        // For example, id "1024" gives 1024. An id that is not a decimal number, or a null one,
        // makes Long.parseLong throw NumberFormatException.
        return Long.parseLong(getItem(position).id);
    }
}
