/*
 * View side of the reader screen: the presenter drives it through these calls, handing over the
 * book, its chapter list and laid-out chapters for the current and adjacent slots, and asking for
 * toasts, errors and subscribe, recharge or login prompts.
 */
package com.evbetor.app.ui.reader;

import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.ui.reader.reader.ChapterPager;

import java.util.List;

public interface ReaderContract {

    void setPresenter(ReaderPresenter presenter);

    void setBook(Book book);

    void setBookIndex(List<Chapter> chapters);

    void showToast(String text);

    void setError(String error);

    void showBook(Book book);

    /**
     * The implementation reads the flag as whether to open at the chapter's first shown page
     * instead of the book's saved reader position.
     */
    void showChapter(ChapterPager chapterPager, boolean isFirst);

    void showSubscribeDialog(int chapterId, int autoBuyPrice);

    void setNextChapterLayout(ChapterPager chapterPager);

    void setPreviousChapterLayout(ChapterPager chapterPager);

    void showVipDialog(String message);

    void navigateToLogin();

    void showDownloadDone();
}
