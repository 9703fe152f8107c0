package com.evbetor.app.ui.bookdetail.index;

import com.a.a.a.a.b_2;
import com.a.a.a.a.d_2;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Chapter;

import java.util.ArrayList;

public class ChapterIndexAdapter extends b_2<Chapter, d_2> {


    public ChapterIndexAdapter() {
        super(R.layout.item_book_index, new ArrayList<>());
    }

    @Override
    protected void a(d_2 helper, Chapter item) {
        // Concatenating with "" shows a null title as "null" instead of passing null. The lock
        // shows only on unsubscribed VIP chapters.
        helper.a(R.id.item_index_name, "" + item.title)
                .a(R.id.item_vip_lock, !item.subscribe && item.vip == 1);
    }

    /**
     * Stops at the first matching chapter. An unknown chapterId changes nothing.
     */
    public void markSubscribed(int chapterId) {
        for (int i = 0; i < a(); i++) {
            Chapter chapter = g(i);
            if (chapterId == chapter.chapterId) {
                chapter.subscribe = true;

                c(i);

                break;
            }
        }
    }

}
