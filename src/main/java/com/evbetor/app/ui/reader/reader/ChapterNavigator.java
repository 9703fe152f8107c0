package com.evbetor.app.ui.reader.reader;

/**
 * The reader's side of PageCallback, named as the reader does the work: loading the chapter
 * after or before a given one, and preloading the neighbours of the chapter that became current.
 */
public interface ChapterNavigator extends PageCallback {

    void preloadAdjacentChapters(int chapterId);

    void loadNextChapter(int currentChapterId);

    void loadPreviousChapter(int currentChapterId);

    @Override
    default void requestPrevChapter(int chapterId) {
        loadPreviousChapter(chapterId);
    }

    @Override
    default void requestNextChapter(int chapterId) {
        loadNextChapter(chapterId);
    }

    @Override
    default void onChapterChanged(int chapterId) {
        preloadAdjacentChapters(chapterId);
    }
}
