/*
 * Binds bookshelf books into checkable list rows for the manager screen and keeps the set of
 * selected book ids. Selection is keyed by Book.id rather than by position. toggleSelection,
 * selectAll and clearSelection change that set and refresh rows, and each bind sets the checkbox
 * from it. Covers load as bitmaps, and books whose newUpdate is 1 get their cover wrapped in
 * UpdateBadgeDrawable.
 */
package com.evbetor.app.ui.bookshelf.manager;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Book;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import elritix.io.component.image.GlideApp;
import elritix.io.component.image.UpdateBadgeDrawable;

class ManagerAdapter extends BaseQuickAdapter<Book, BaseViewHolder> {

    /**
     * The fragment reads and sends this same instance through getSelectedIds.
     */
    private Set<Integer> selectedIds = new android.support.v4.util.ArraySet<>();

    public ManagerAdapter() {
        super(R.layout.book_list_item_4, new ArrayList<>());
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // Payloads are ignored, so the partial update from toggleSelection rebinds the whole row.
        convert(holder, getItem(position));
    }

    @Override
    protected void convert(BaseViewHolder holder, Book item) {
        // The checkbox is always visible on this screen, and its checked state is taken from
        // selectedIds on every bind.
        holder.setGone(R.id.book_item_checkbox, true)
                .setText(R.id.book_item_author, item.authorName)
                .setText(R.id.book_item_progress, TextUtils.isEmpty(item.lastReadChapterTitle) ?
                        "未读" : String.format("已读到: %s", item.lastReadChapterTitle))
                .setText(R.id.book_item_chapter, TextUtils.isEmpty(item.lastChapterTitle) ?
                        "" : String.format("最新: %s", item.lastChapterTitle))
                .setChecked(R.id.book_item_checkbox, selectedIds.contains(item.id))
                .setText(R.id.book_item_name, item.name);

        // Loads into a target of the cover view that takes the bitmap, so it can be wrapped with an
        // update badge first. Failures show default_cover.
        GlideApp.with(mContext).asBitmap().load(item.cover)
                .apply(new RequestOptions().error(R.drawable.default_cover))
                .into(new BitmapImageViewTarget(holder.getView(R.id.book_item_cover)) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        ImageView imageView = holder.getView(R.id.book_item_cover);
                        // The item is captured at bind time, so the badge decision uses the book
                        // this row was bound to when the load started.
                        if (item.newUpdate == 1) {
                            imageView.setImageDrawable(
                                    new UpdateBadgeDrawable(holder.itemView.getResources(), resource));
                        } else {
                            imageView.setImageBitmap(resource);
                        }
                    }
                });
    }

    @Override
    public long getItemId(int position) {
        return mData.get(position).id;
    }

    void toggleSelection(int pos) {
        Book book = getItem(pos);
        if (selectedIds.contains(book.id)) {
            selectedIds.remove(book.id);
        } else {
            selectedIds.add(book.id);
        }
        // The position doubles as a non-null payload, which lets DefaultItemAnimator reuse the
        // holder. Its value is never read.
        notifyItemChanged(pos, pos);
    }

    int getSelectedCount() {
        return selectedIds.size();
    }

    void selectAll() {
        // Without a scheduler the Observable runs synchronously, so the ids are added before
        // notifyDataSetChanged. The selection only grows here, and ids that were already selected
        // stay selected.
        Observable
                .fromIterable(getData())
                .map(book -> book.id)
                .toList().subscribe(ids -> selectedIds.addAll(ids));
        notifyDataSetChanged();
    }

    Set<Integer> getSelectedIds() {
        // Returns the live set, so clearSelection also empties what callers hold.
        return selectedIds;
    }

    void clearSelection() {
        selectedIds.clear();
        // A full refresh is needed because any row's checkbox may have been checked.
        notifyDataSetChanged();
    }
}
