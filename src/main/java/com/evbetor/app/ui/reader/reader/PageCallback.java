package com.evbetor.app.ui.reader.reader;

/**
 * What the page view asks of its host about the book's chapters: whether a chapter is the first
 * or the last one, the chapter before or after one it has run out of, and that another chapter
 * has become the current one.
 */
public interface PageCallback {

    boolean isFirstChapter(int chapterId);

    boolean isLastChapter(int chapterId);

    void requestPrevChapter(int chapterId);

    void requestNextChapter(int chapterId);

    void onChapterChanged(int chapterId);
}
