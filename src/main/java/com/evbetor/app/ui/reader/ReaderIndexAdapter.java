/*
 * Binds the chapter list into the reader's index drawer, one row per chapter, and colours each row
 * by whether its text is stored locally and whether it is the current chapter, using the active
 * theme's colours. Changing the theme or the current chapter redraws every row.
 */
package com.evbetor.app.ui.reader;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.ui.reader.reader.ReaderSettings;

import io.paperdb.Paper;

import java.util.ArrayList;

public class ReaderIndexAdapter extends BaseQuickAdapter<Chapter, BaseViewHolder> {

    private ReaderSettings settings;

    /**
     * Chapter id highlighted in the list; 0 until the first setCurrentChapterId call.
     */
    private int currentChapterId;

    public ReaderIndexAdapter(ReaderSettings settings) {
        super(R.layout.item_reader_index, new ArrayList<>());
        this.settings = settings;
    }

    @Override
    protected void convert(BaseViewHolder helper, Chapter chapter) {
        // A chapter counts as downloaded when the Paper book named after its book id holds a key
        // equal to its chapter id.
        boolean download = Paper.book(String.valueOf(chapter.bookId))
                .exist(String.valueOf(chapter.chapterId));
        // The sequence number is the 1-based adapter position. The name colour is the highlight
        // red for the current chapter, the theme text colour for other downloaded chapters, and
        // the caption colour for any chapter not stored locally, even the current one; the checked
        // state marks the current chapter regardless.
        helper.setText(R.id.reader_index_sequence, String.valueOf(helper.getAdapterPosition() + 1))
                .setText(R.id.reader_index_name, String.valueOf(chapter.title))
                .setTextColor(R.id.reader_index_name, download ? (chapter.chapterId == currentChapterId
                        ? Color.parseColor("#b74141")
                        : settings.getTheme().getTextColor()) : settings.getTheme().getCaptionColor())
                .setChecked(R.id.reader_index_name, chapter.chapterId == currentChapterId);
    }

    public void setSettings(ReaderSettings settings) {
        this.settings = settings;
        this.notifyDataSetChanged();
    }

    /**
     * Redraws all rows, not just the old and new current ones, because the highlight can move
     * anywhere in the list.
     */
    public void setCurrentChapterId(int currentChapterId) {
        this.currentChapterId = currentChapterId;
        this.notifyDataSetChanged();
    }
}
