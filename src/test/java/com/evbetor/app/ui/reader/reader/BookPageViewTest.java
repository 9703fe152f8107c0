/*
 * Tests BookPageView and CoverPage both on their own and inside the running reader. The cases are
 * a chapter loaded before the view has a size, a view resized after it has drawn, cover art
 * arriving after the cover was drawn, and slow pulls that must cross half the page to turn it.
 * Reader tests open book 1002 by its link and wait for chapter 1002001; the others build a bare
 * Activity as the host.
 */
package com.evbetor.app.ui.reader.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.evbetor.app.Screens;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.ui.reader.ReaderActivity;
import com.evbetor.app.ui.reader.Reading;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The page view: laying a chapter out, and how far a page must be pulled to turn.
 */
@RunWith(RobolectricTestRunner.class)
public class BookPageViewTest {

    /** A finger pulling the page slowly (40 px a second at the end) from one x to another. */
    private static void pullSlowly(BookPageView page, float fromX, float toX) {
        float y = page.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        float x = fromX;
        for (int i = 1; i <= 30; i++) {
            // The first ten moves cover ten twelfths of the distance. The last twenty moves cover
            // the remaining two twelfths in steps of one hundred-twentieth each, so x reaches toX
            // at i = 30. Over a distance d, the finger ends moving at d/12 px per second; for
            // example, 120 px ends at 10 px a second.
            x = i <= 10 ? fromX + (toX - fromX) * i / 12 : fromX + (toX - fromX) * (10 + (i - 10) / 10f) / 12;
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The finger lifts 100 ms after the last move, at the point it last reached.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 3100, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aChapterGivenBeforeThePageViewIsLaidOutIsShownOnceItIs() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BookPageView page = new BookPageView(host);
        page.setPageConfig(new ReaderSettings.SettingBuilder().build());
        Book book = new Book();
        book.name = "小镇面包房";
        page.setmCoverCreator(new CoverPage(host, book));
        Chapter chapter = new Chapter();
        chapter.chapterId = 1002002;
        chapter.title = "第二章 第一炉";
        chapter.content = "第一炉面包烤糊了，第二炉没发起来。";
        ChapterPager pager = new ChapterPager();
        pager.setChapter(book, chapter);

        // The chapter is handed over while the view has no size. Only after setContentView and a
        // short run is the view laid out, and it then shows the chapter from position 0.
        page.loadChapter(pager, 0);
        host.setContentView(page);
        Screens.run(100);

        assertEquals(1002002, page.getCurrentChapterId());
        assertEquals(0, page.getCurrentPosition());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPageViewGivenANewSizeDrawsItsChapterAgainAtThatSize() {
        ReaderActivity reader = Screens.open(Reading.link("reader/1002"));
        Reading.awaitChapter(reader, 1002001);
        BookPageView page = Reading.page(reader);
        // Halving the width forces a new layout at a size the chapter was not drawn at.
        int width = page.getWidth() / 2;

        page.getLayoutParams().width = width;
        page.requestLayout();
        Reading.frames(reader, 200);
        assertEquals(width, page.currentBitmap.getWidth());
        assertEquals(width, page.currentPage.viewWidth);
        // Native graphics give the bitmap real pixels. A 0 at the centre would be a fully
        // transparent pixel, meaning nothing was drawn there.
        assertNotEquals(0, page.currentBitmap.getPixel(width / 2, page.getHeight() / 2));
    }

    @Test
    public void theCoverArtArrivingRedrawsTheCoverPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Book book = new Book();
        book.name = "灯塔守夜人";
        book.cover = "android.resource://com.evbetor.app/drawable/default_cover";
        CoverPage cover = new CoverPage(host, book);
        boolean[] redrawn = {false};
        cover.setListener(() -> redrawn[0] = true);

        // Drawing the cover starts fetching its art from the resource URI. The listener's redraw
        // call comes later, so it is awaited rather than checked at once.
        cover.drawCover(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)), new Paint());
        Screens.waitUntil(() -> redrawn[0]);
    }

    @Test
    public void aPagePulledLessThanHalfWaySlowlyFallsBackAndPulledFurtherTurns() {
        ReaderActivity reader = Screens.open(Reading.link("reader/1002"));
        Reading.awaitChapter(reader, 1002001);
        BookPageView page = Reading.page(reader);
        int width = page.getWidth();

        // From the right edge to 0.6 of the width, the page moves 0.4 of the width less 10 px,
        // which is under half, so it falls back to "0/1". A pull to 0.3 moves it nearly 0.7 of the
        // width and turns it to "1/1". The backward pull from the left edge to 0.4 is also under
        // half, so the page stays at 1.
        pullSlowly(page, width - 10, width * 0.6f);
        Reading.frames(reader, 800);
        assertEquals("0/1", Reading.pageOf(reader));

        pullSlowly(page, width - 10, width * 0.3f);
        Reading.frames(reader, 800);
        assertEquals("1/1", Reading.pageOf(reader));

        pullSlowly(page, 10, width * 0.4f);
        Reading.frames(reader, 800);
        assertEquals("1/1", Reading.pageOf(reader));
    }
}
