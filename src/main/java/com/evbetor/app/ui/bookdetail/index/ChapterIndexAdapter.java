/*
 * Single-layout adapter for the chapter index that shows each chapter's title and a lock on VIP
 * chapters not yet subscribed; markSubscribed lets the screen clear one lock without reloading.
 */
package com.evbetor.app.ui.bookdetail.index;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Chapter;

import java.util.ArrayList;

public class ChapterIndexAdapter extends BaseQuickAdapter<Chapter, BaseViewHolder> {


    public ChapterIndexAdapter() {
        super(R.layout.item_book_index, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, Chapter item) {
        // String concatenation turns the title into text, so a null title shows as "null" instead
        // of failing. The lock is visible only when vip is 1 and subscribe is false.
        helper.setText(R.id.item_index_name, "" + item.title)
                .setGone(R.id.item_vip_lock, !item.subscribe && item.vip == 1);
    }

    /**
     * A linear scan finds the first chapter with the id, flags it and redraws only that row. If no
     * chapter matches, nothing changes.
     */
    public void markSubscribed(int chapterId) {
        for (int i = 0; i < getItemCount(); i++) {
            Chapter chapter = getItem(i);
            if (chapterId == chapter.chapterId) {
                chapter.subscribe = true;

                // Redrawing one row re-runs convert for it, which hides its lock.
                notifyItemChanged(i);

                break;
            }
        }
    }

}
