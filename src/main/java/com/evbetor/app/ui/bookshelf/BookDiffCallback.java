/*
 * Tells DiffUtil how two snapshots of the bookshelf's Book lists differ. Rows match by id, and a
 * matched row counts as unchanged only when the name, last-read chapter, author, category,
 * subcategory, update flag and cover all compare equal. The constructor keeps references to both
 * lists, so neither may change until the diff has been calculated.
 */
package com.evbetor.app.ui.bookshelf;

import android.support.v7.util.DiffUtil;

import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.util.MonthUtils;

import java.util.List;

public class BookDiffCallback extends DiffUtil.Callback {

    private List<Book> oldList;
    private List<Book> newList;

    public BookDiffCallback(List<Book> oldList, List<Book> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).id == newList.get(newItemPosition).id;
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Book o = oldList.get(oldItemPosition);
        Book n = newList.get(newItemPosition);
        boolean eq = o.id == n.id;
        eq &= MonthUtils.isEqual(o.name, n.name);
        eq &= MonthUtils.isEqual(o.lastReadChapterTitle, n.lastReadChapterTitle);
        eq &= MonthUtils.isEqual(o.authorName, n.authorName);
        eq &= MonthUtils.isEqual(o.category, n.category);
        eq &= MonthUtils.isEqual(o.subcategory, n.subcategory);
        eq &= o.newUpdate == n.newUpdate;
        // The non-short-circuit & means every comparison runs even after one fails, and the cover
        // check folds into the result last.
        return eq & MonthUtils.isEqual(o.cover, n.cover);
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // Returning any non-null payload lets DefaultItemAnimator rebind the existing holder in
        // place instead of cross-fading a second one. The string's content is never read by the
        // adapter that receives it.
        return "";
    }
}
