package com.evbetor.app.ui.reader.reader;

/**
 * What the reader keeps between pages and lets go when its page view goes away: the background
 * drawables each ReaderTheme builds once (a full-screen bitmap for the image themes).
 */
final class ReaderCache {

    private ReaderCache() {
    }

    static void release() {
        for (ReaderTheme theme : ReaderTheme.values()) {
            theme.recycle();
        }
    }
}
