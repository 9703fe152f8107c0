package com.evbetor.app.ui.reader;

import android.graphics.Color;

import com.a.a.a.a.b_2;
import com.a.a.a.a.d_2;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.ui.reader.reader.ReaderSettings;

import io.paperdb.Paper;

import java.util.ArrayList;

/**
 * Chapter index rows. Download state and the current chapter decide each title's color.
 */
public class ReaderIndexAdapter extends b_2<Chapter, d_2> {

    private ReaderSettings settings;

    private int currentChapterId;

    public ReaderIndexAdapter(ReaderSettings settings) {
        super(R.layout.item_reader_index, new ArrayList<>());
        this.settings = settings;
    }

    @Override
    protected void a(d_2 helper, Chapter chapter) {
        // A chapter counts as downloaded when the Paper book named by its bookId holds a key for
        // its chapterId.
        boolean download = Paper.book(String.valueOf(chapter.bookId))
                .exist(String.valueOf(chapter.chapterId));
        // Numbering is 1-based, so position 0 shows 1. The current downloaded chapter is #b74141,
        // other downloaded ones use the theme text color, and undownloaded ones the caption color.
        helper.a(R.id.reader_index_sequence, String.valueOf(helper.getAdapterPosition() + 1))
                .a(R.id.reader_index_name, String.valueOf(chapter.title))
                .c(R.id.reader_index_name, download ? (chapter.chapterId == currentChapterId
                        ? Color.parseColor("#b74141")
                        : settings.getTheme().getTextColor()) : settings.getTheme().getCaptionColor())
                .b(R.id.reader_index_name, chapter.chapterId == currentChapterId);
    }

    public void setSettings(ReaderSettings settings) {
        this.settings = settings;
        this.d();
    }

    public void setCurrentChapterId(int currentChapterId) {
        this.currentChapterId = currentChapterId;
        this.d();
    }
}
