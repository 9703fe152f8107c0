/*
 * Binds bookshelf books in one of two display types, list (1) or grid (2), chosen through
 * setLayoutType. The display type picks both the layout and the view type of every row. Grid cells
 * show the cover, the name, an update marker and read progress. List rows add a status label and a
 * relative time for the last update or the last read. Items are held as Object and cast to Book,
 * and getBook subtracts header rows from the adapter position.
 */
package com.evbetor.app.ui.bookshelf;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.ui.bookstore.widget.RoundedBackgroundSpan;
import com.evbetor.app.util.DateUtils2;

import java.util.ArrayList;
import java.util.List;

import elritix.io.component.image.GlideApp;

public class BookshelfAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    /**
     * Stays 0 until setLayoutType sets it to 1 or 2. It is returned as every row's view type.
     */
    private int displayType;

    public BookshelfAdapter() {
        super(new ArrayList<>());
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // View types 0 to 2 are the display types from getDefItemViewType, and any other type is
        // left unbound here. Payloads are ignored, so a partial update rebinds the whole row.
        switch (getItemViewType(position)) {
            case 0:
            case 1:
            case 2:
                convert(holder, getBook(position));
                break;
            default:
                break;
        }
    }

    /**
     * In grid mode book_item_update is shown only when newUpdate is 1, and the checkbox is hidden.
     * Every other display type, including 0, takes the list branch.
     */
    protected void convert(BaseViewHolder holder, Book item) {
        if (displayType == 2) {
            holder.setText(R.id.book_item_name, item.name)
                    .setGone(R.id.book_item_update, item.newUpdate == 1)
                    .setGone(R.id.book_item_checkbox, false)
            ;
            ImageView imageView = holder.getView(R.id.book_item_cover);
            GlideApp.with(mContext).load(item.cover)
                    .apply(new RequestOptions().placeholder(R.drawable.default_cover).error(R.drawable.default_cover))
                    .transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
            // With no chapter read the label is 未读, otherwise the last-read title is prefixed with
            // 已读.
            holder.setText(R.id.book_item_chapter, TextUtils.isEmpty(item.lastReadChapterTitle) ?
                    "未读" : String.format("已读: %s", item.lastReadChapterTitle));
        } else {
            holder.setText(R.id.book_item_name, item.name)
                    .setText(R.id.book_item_chapter, TextUtils.isEmpty(item.lastChapterTitle) ?
                            "" : String.format("最新: %s", item.lastChapterTitle));
            ImageView imageView = holder.getView(R.id.book_item_cover);
            GlideApp.with(mContext).load(item.cover)
                    .apply(new RequestOptions().placeholder(R.drawable.default_cover).error(R.drawable.default_cover))
                    .transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
            // An update takes priority over read progress. Such a row shows the latest chapter, a
            // 更新 badge and the update time. Otherwise the row shows the last-read chapter and the
            // read time, or 加入 and an empty time for a book never read.
            if (item.newUpdate == 1) {
                // The time string is parsed with the yyyy-MM-dd HH:mm:ss pattern and shown
                // relative to now at minute resolution. For example, an update 90 minutes ago
                // renders as about "1 hour ago".
                long updateTimeMills = DateUtils2
                        .parseTime(item.updateTime, "yyyy-MM-dd HH:mm:ss");
                SpannableString style = new SpannableString("更新");
                // The span covers the whole two-character label, from 0 to length().
                style.setSpan(new RoundedBackgroundSpan(0xFFEE382F), 0, style.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.setText(R.id.book_item_chapter, String.format("最新: %s", item.lastChapterTitle))
                        .setText(R.id.book_item_status, style)
                        .setText(R.id.book_item_time, DateUtils.getRelativeTimeSpanString(updateTimeMills,
                                System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
            } else {
                if (!TextUtils.isEmpty(item.lastReadChapterTitle)) {
                    long updateTimeMills = DateUtils2
                            .parseTime(item.lastReadTime, "yyyy-MM-dd HH:mm:ss");
                    holder.setText(R.id.book_item_chapter, String.format("读到: %s", item.lastReadChapterTitle))
                            .setText(R.id.book_item_status, "读过")
                            .setText(R.id.book_item_time, DateUtils.getRelativeTimeSpanString(updateTimeMills,
                                    System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
                } else {
                    holder.setText(R.id.book_item_chapter, String.format("最新: %s", item.lastChapterTitle))
                            .setText(R.id.book_item_status, "加入")
                            .setText(R.id.book_item_time, "");
                }
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        convert(holder, (Book) item);
    }

    @Override
    public void setNewData(List data) {
        // Copies the incoming list so that later changes to the caller's list don't reach the
        // adapter, and null becomes an empty list. Nothing is notified here, so the caller must
        // refresh the view.
        mData = data == null ? new ArrayList<>() : new ArrayList<>(data);
    }

    @Override
    public long getItemId(int position) {
        // Indexes mData with the raw position, without the header offset that getBook applies.
        return ((Book) mData.get(position)).id;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, getItemLayoutId(viewType));
    }

    // The layout follows the current display type rather than the requested view type.
    private int getItemLayoutId(int type) {
        // Display type 0, the value before setLayoutType is called, also falls back to the grid
        // layout.
        if (displayType == 2) {
            return R.layout.book_grid_item;
        } else if (displayType == 1) {
            return R.layout.book_list_item;
        } else {
            return R.layout.book_grid_item;
        }
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Every row gets the same type. Switching displayType and then calling
        // notifyDataSetChanged therefore makes RecyclerView inflate holders with the new layout
        // instead of reusing the old type's views.
        return displayType;
    }

    @Override
    public Object getItem(int position) {
        return getBook(position);
    }

    /**
     * Only 1 and 2 are accepted. Anything else throws before any state changes, and a full refresh
     * follows so every row rebinds with the new layout.
     */
    public void setLayoutType(int displayType) {
        if (displayType == 2 || displayType == 1) {
            this.displayType = displayType;
        } else {
            throw new IllegalArgumentException("类型不正确");
        }
        notifyDataSetChanged();
    }

    public Book getBook(int position) {
        // Turns an adapter position into a data index. For example, with one header, position 3
        // reads mData[2].
        return (Book) mData.get(position - getHeaderLayoutCount());
    }
}
