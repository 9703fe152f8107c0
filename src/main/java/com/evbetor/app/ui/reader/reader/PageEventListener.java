package com.evbetor.app.ui.reader.reader;

/**
 * PageControllerView.Callback under the reader's names: the chapter buttons, the chapter page
 * seek bar (dragging moves the indicator, releasing turns to the page) and the index button. The
 * settings, flip animation, auto-subscribe and brightness callbacks keep the Callback's names.
 * Every method does nothing unless overridden.
 */
public abstract class PageEventListener implements PageControllerView.Callback {

    public void onNextChapter() {
    }

    public void onPreviousChapter() {
    }

    /**
     * The seek bar was released at page.
     */
    public void onPageChanged(int page, int maxPage) {
    }

    /**
     * The seek bar is being dragged over page.
     */
    public void onPageIndicatorChanged(int page, int maxPage) {
    }

    public void onShowIndex(PageControllerView controllerView) {
    }

    @Override
    public final void onNext() {
        onNextChapter();
    }

    @Override
    public final void onPrevious() {
        onPreviousChapter();
    }

    @Override
    public final void onProgressChangeFinished(int progress, int maxProgress) {
        onPageChanged(progress, maxProgress);
    }

    @Override
    public final void onProgressChanging(int progress, int maxProgress) {
        onPageIndicatorChanged(progress, maxProgress);
    }

    @Override
    public final void onIndexOpened(PageControllerView controllerView) {
        onShowIndex(controllerView);
    }

    @Override
    public void onBrightnessChanged(int brightness) {
    }

    @Override
    public void onSettingsChanged(ReaderSettings settings, boolean reload) {
    }

    @Override
    public void onAutoSubscribeChanged(boolean enabled) {
    }

    @Override
    public void onFlipAnimationChanged(int index) {
    }
}
