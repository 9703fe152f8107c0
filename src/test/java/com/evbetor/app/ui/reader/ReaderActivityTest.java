/*
 * Robolectric tests of the reader activity from a user's side: opening a book from its detail
 * page, its index or a link. They also cover turning pages with taps and drags under each flip
 * animation, the keep-screen-on timeout, and what happens on leaving. Page state is read through
 * the Reading helpers: pageOf's text, the page view's position and chapter id, and the indicator
 * text. Before each test the instrumentation is put in touch mode. Leaving a book is checked
 * against the bookshelf screen and against the server's read log, which a scheduled job fills.
 */
package com.evbetor.app.ui.reader;

import static com.evbetor.app.ui.reader.Reading.awaitChapter;
import static com.evbetor.app.ui.reader.Reading.drag;
import static com.evbetor.app.ui.reader.Reading.indicator;
import static com.evbetor.app.ui.reader.Reading.link;
import static com.evbetor.app.ui.reader.Reading.page;
import static com.evbetor.app.ui.reader.Reading.pageOf;
import static com.evbetor.app.ui.reader.Reading.tapMiddle;
import static com.evbetor.app.ui.reader.Reading.tapNext;
import static com.evbetor.app.ui.reader.Reading.tapPrevious;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evbetor.app.R;
import com.evbetor.app.Screens;
import com.evbetor.app.data.DataTestSupport;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.ReadHistory;
import com.evbetor.app.data.source.remote.RemoteDataSource;
import com.evbetor.app.ui.MainActivity;
import com.evbetor.app.ui.bookdetail.index.BookIndexActivity;
import com.evbetor.app.ui.reader.endpage.EndPageActivity;
import com.evbetor.app.ui.reader.reader.BookPageView;
import com.evernote.android.job.Job;

import java.time.Duration;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Opening a book in the reader and reading it: where it opens, turning its pages, leaving it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderActivityTest {

    /** The screen is in touch mode, as a user's first tap leaves it. */
    @Before
    public void touchMode() {
        // Runs before every test, so views respond to taps as they do once a user has touched the
        // screen.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /**
     * Sends a full down/up back-key pair through the decor view, so the activity's own back
     * handling and any prompt it opens both run. It then gives the screen 100 ms before the caller
     * checks the outcome.
     */
    private static void pressBack(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Screens.run(100);
    }

    @Test
    public void startReadingOnTheDetailPageOpensTheFirstChapterAtTheBooksCover() {
        Activity detail = Screens.open(link("book/1002"));
        // The read button on book 1002's detail page starts the reader; openNext picks up that
        // started activity.
        detail.findViewById(R.id.book_detail_read).performClick();

        ReaderActivity reader = Screens.openNext();
        awaitChapter(reader, 1002001);

        // A freshly opened first chapter shows "0/1" and position 0: its first page, of a chapter
        // that has a second.
        assertEquals("0/1", pageOf(reader));
        assertEquals(0, page(reader).getCurrentPosition());
        assertEquals("第一章 钥匙 第1页", indicator(reader));
    }

    @Test
    public void aChapterPickedInTheBooksIndexOpensAtItsFirstPage() {
        Book book = Screens.await(Reading.repository().getBookInfo(1002));
        Activity index = Screens.open(new Intent(RuntimeEnvironment.getApplication(), BookIndexActivity.class)
                .putExtra("book", book));
        RecyclerView chapters = index.findViewById(R.id.book_index_list);
        // The index is ready once its three chapter rows are laid out; item 1 is the second
        // chapter, 1002002.
        Screens.waitUntil(() -> chapters.getChildCount() == 3);
        Reading.tapItem(chapters, 1);

        ReaderActivity reader = Screens.openNext();
        awaitChapter(reader, 1002002);

        // This chapter shows "0/0", a single page, unlike the first chapter's "0/1".
        assertEquals("0/0", pageOf(reader));
        assertEquals("第二章 第一炉 第1页", indicator(reader));
    }

    @Test
    public void aTouchAfterFiveIdleMinutesKeepsTheScreenOnAgain() {
        ReaderActivity reader = Screens.open(link("reader/1002"));
        awaitChapter(reader, 1002001);
        View layout = reader.findViewById(R.id.reader_layout);
        assertTrue(layout.getKeepScreenOn());

        // Five idle minutes on the main looper clear the keep-screen-on flag; a single tap near
        // the right edge sets it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertFalse(layout.getKeepScreenOn());
        View screen = reader.getWindow().getDecorView();
        Reading.tap(screen, screen.getWidth() - 10, screen.getHeight() / 2f);
        assertTrue(layout.getKeepScreenOn());
    }

    @Test
    public void tapsAndDragsTurnThePagesWithEachFlipAnimationThroughTheChaptersToTheEndPage() {
        ReaderActivity reader = Screens.open(link("reader/1002"));
        awaitChapter(reader, 1002001);
        BookPageView page = page(reader);
        int w = page.getWidth();
        int h = page.getHeight();

        // The first chapter has two pages: one tap moves from "0/1" to "1/1", and the drag from
        // its last page enters the next chapter.
        tapNext(reader);
        assertEquals("1/1", pageOf(reader));
        drag(page, w - 20, h / 2f, 20, h / 2f);
        awaitChapter(reader, 1002002);

        tapMiddle(reader);
        reader.findViewById(R.id.reader_controller_font).performClick();
        ViewGroup animations = reader.findViewById(R.id.format_menu_animation_group);
        // Child 1 of the animation group selects a second flip animation, and the drag afterwards
        // must still turn into chapter 3.
        animations.getChildAt(1).performClick();
        drag(page, w - 20, h / 2f, 20, h / 2f);
        awaitChapter(reader, 1002003);

        // The last chapter has one page, so this tap runs past the book's end: a toast says so and
        // the end page is started.
        tapNext(reader);
        assertEquals("已经到达本书末尾", ShadowToast.getTextOfLatestToast());
        assertEquals(EndPageActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());

        // Child 2 selects an animation turned by vertical drags; dragging from top to bottom goes
        // back one chapter each time.
        animations.getChildAt(2).performClick();
        drag(page, w / 2f, 20, w / 2f, h - 20);
        awaitChapter(reader, 1002002);
        drag(page, w / 2f, 20, w / 2f, h - 20);
        awaitChapter(reader, 1002001);
        // Going back into a chapter opens it at its last page, "1/1", not its first.
        assertEquals("1/1", pageOf(reader));
        tapPrevious(reader);
        assertEquals("0/1", pageOf(reader));
        tapPrevious(reader);
        // A further step back at the book's first page only shows a toast; the chapter stays
        // 1002001.
        assertEquals("已经到达本书开头", ShadowToast.getTextOfLatestToast());
        assertEquals(1002001, page.getCurrentChapterId());
    }

    @Test
    public void leavingABookNotOnTheShelfOffersToAddItAndTheShelfReopensItAtTheChapterLeft() {
        ReaderActivity reader = Screens.open(link("reader/1002"));
        awaitChapter(reader, 1002001);
        // Two taps from page 0 of the two-page first chapter reach chapter 2.
        tapNext(reader);
        tapNext(reader);
        awaitChapter(reader, 1002002);

        pressBack(reader);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // The prompt's positive button adds the book to the shelf and lets the activity finish.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.run(300);
        assertTrue(reader.isFinishing());
        Screens.waitUntil(() -> "已加入书架".equals(ShadowToast.getTextOfLatestToast()));
        Reading.close(reader);

        MainActivity main = Screens.open(link("home/bookshelf"));
        RecyclerView shelf = main.findViewById(R.id.bookshelf_shelf_list);
        // Waiting for both the adapter count and the laid-out child ensures tapItem has a view to
        // tap.
        Screens.waitUntil(() -> shelf.getAdapter().getItemCount() == 1 && shelf.getChildCount() == 1);
        Reading.tapItem(shelf, 0);
        ReaderActivity again = Screens.openNext();
        awaitChapter(again, 1002002);

        assertEquals("第二章 第一炉 第1页", indicator(again));
        // With the book now on the shelf, a second back finishes the reader without asking.
        pressBack(again);
        assertTrue(again.isFinishing());
    }

    @Test
    public void theChapterLeftIsSentToTheServersReadLog() throws Exception {
        Screens.signUp();
        ReaderActivity reader = Screens.open(link("reader/1002"));
        awaitChapter(reader, 1002001);
        tapNext(reader);
        tapNext(reader);
        awaitChapter(reader, 1002002);
        // The toolbar's home item leads to the same prompt; its negative button leaves without
        // adding the book.
        shadowOf(reader).clickMenuItem(android.R.id.home);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.run(300);
        Reading.close(reader);

        // The job is keyed by book id. Running it by hand sends the chapter left, and the server's
        // read history must then name chapter 1002002 and its title.
        assertEquals(Job.Result.SUCCESS, DataTestSupport.runJob("PostReadProgressJob:1002"));
        ReadHistory log = Screens.await(new RemoteDataSource().getReadHistory(1002));
        assertEquals(1002002, log.getChapterId());
        assertEquals("第二章 第一炉", log.getChapterTitle());
    }
}
