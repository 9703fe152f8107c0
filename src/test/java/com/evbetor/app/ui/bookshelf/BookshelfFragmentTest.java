/*
 * Robolectric tests cover the shelf tab of MainActivity. Books are put on the shelf through the
 * repository, the tab is opened with Shelf.open, and the checks read its RecyclerView, toolbar
 * menu, popup and info dialog. The display mode comes from the "book_shelf_mode" int in the
 * "preference" shared preferences. Some tests write it before opening; one sets it through the
 * popup and checks it on a second start. Other tests follow rows and menu items to the activities
 * they start, drop a database table to reach the error state, and draw the sign-in icon to look
 * for its badge.
 */
package com.evbetor.app.ui.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.view.MenuItem;

import com.evbetor.app.R;
import com.evbetor.app.Screens;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.data.source.remote.RemoteDataSource;
import com.evbetor.app.ui.MainActivity;
import com.evbetor.app.ui.bookdetail.BookDetailActivity;
import com.evbetor.app.ui.bookdetail.index.BookIndexActivity;
import com.evbetor.app.ui.bookshelf.manager.BookshelfManagerActivity;
import com.evbetor.app.ui.lottery.LotteryActivity;
import com.evbetor.app.ui.reader.ReaderActivity;
import com.evbetor.app.ui.readlog.ReadLogActivity;
import com.evbetor.app.ui.search.SearchActivity;
import com.evbetor.app.widget.IconTextView;
import com.evernote.android.job.Job;

import elritix.io.component.util.DensityUtils;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookshelfFragmentTest {

    @Test
    public void theShelfShowsItsBooksInTheModeLastChosen() {
        // The book is shelved, and the call awaited, before the activity opens, so the first load
        // already finds it.
        Screens.await(Shelf.repository().addToBookshelf(1002));
        // Mode 1 is written before MainActivity starts, so the tab reads list mode when it is
        // created.
        RuntimeEnvironment.getApplication().getSharedPreferences("preference", Context.MODE_PRIVATE)
                .edit().putInt("book_shelf_mode", 1).apply();

        MainActivity main = Shelf.open();
        Screens.waitUntil(() -> Shelf.texts(main).contains("小镇面包房"));

        BookshelfFragment shelf = Shelf.tab(main);
        // GridLayoutManager extends LinearLayoutManager, so both checks are needed to tell list
        // mode apart from grid mode.
        assertFalse(shelf.mRecyclerView.getLayoutManager() instanceof GridLayoutManager);
        assertTrue(shelf.mRecyclerView.getLayoutManager() instanceof LinearLayoutManager);
        assertTrue(Shelf.texts(main).contains("加入"));
    }

    @Test
    public void aTappedBookOpensInTheReader() {
        Screens.await(Shelf.repository().addToBookshelf(1002));
        MainActivity main = Shelf.open();
        BookshelfFragment shelf = Shelf.tab(main);
        // The tap waits for both one bound row and one adapter entry, so it lands on a row whose
        // data has loaded.
        Screens.waitUntil(() -> shelf.mRecyclerView.getChildCount() == 1 && shelf.adapter.getData().size() == 1);

        // false gives a plain tap. The info tests pass true, which opens the info dialog instead.
        Shelf.tap(shelf.mRecyclerView, 0, false);

        Activity reader = Screens.openNext();
        assertTrue(reader instanceof ReaderActivity);
        // The default of -1 makes a missing book_id fail the check.
        assertEquals(1002, reader.getIntent().getIntExtra("book_id", -1));
        Screens.waitUntil(() -> Shelf.texts(reader).contains("小镇面包房"));
    }

    @Test
    public void aBookRemovedInItsInfoLeavesTheShelf() {
        Screens.await(Shelf.repository().addToBookshelf(1002));
        MainActivity main = Shelf.open();
        BookshelfFragment shelf = Shelf.tab(main);
        Screens.waitUntil(() -> shelf.mRecyclerView.getChildCount() == 1 && shelf.adapter.getData().size() == 1);
        // The fragment tagged "hello welfare" is awaited before the long press, so its arrival is
        // settled first.
        Screens.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("hello welfare") != null);

        Shelf.tap(shelf.mRecyclerView, 0, true);
        BookInfoDialog info = (BookInfoDialog) ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        // A book with no saved progress shows "未读" in the chapter field.
        assertEquals("未读", info.mChapter.getText().toString());
        info.mDelete.performClick();

        assertFalse(info.isShowing());
        assertEquals("已从书架移除小镇面包房", ShadowToast.getTextOfLatestToast());
        // Once its only book is removed, the shelf shows its empty text.
        Screens.waitUntil(() -> Shelf.texts(main).contains("书架里竟然一本书都木有噢~"));
    }
    @Test
    public void rowsTellTheBooksReadFromTheOnesNotYetRead() {
        Screens.await(Shelf.repository().addToBookshelf(1002));
        Screens.await(Shelf.repository().addToBookshelf(1003));
        Chapter chapter = Screens.await(Shelf.repository().getChapterList(1003, false)).get(0);
        // Progress is saved only for 1003, so 1002 stays unread.
        Shelf.repository().saveReadProgress(1003, chapter.chapterId, chapter.title, 0);

        MainActivity grid = Shelf.open();
        Screens.waitUntil(() -> Shelf.texts(grid).containsAll(List.of("已读: " + chapter.title, "未读")));
        // The grid activity is finished before list mode is written, and a new MainActivity then
        // reads the changed mode.
        grid.finish();

        RuntimeEnvironment.getApplication().getSharedPreferences("preference", Context.MODE_PRIVATE)
                .edit().putInt("book_shelf_mode", 1).apply();
        MainActivity list = Shelf.open();
        Screens.waitUntil(() -> Shelf.texts(list).containsAll(List.of("读到: " + chapter.title, "读过", "加入")));
        // the book read first, with how long ago; the other with no time
        RecyclerView rows = Shelf.tab(list).mRecyclerView;
        // Row 0 holds the read book, even though 1002 was shelved first.
        TextView readTime = rows.getChildAt(0).findViewById(R.id.book_item_time);
        TextView unreadTime = rows.getChildAt(1).findViewById(R.id.book_item_time);
        assertFalse(readTime.getText().toString().isEmpty());
        assertEquals("", unreadTime.getText().toString());
    }

    @Test
    public void theShelfTakesInTheBooksTheServerKeepsForTheUserWhoSignsIn() {
        User user = Screens.signUp();
        // another device of the user's put a book on the shelf
        Book elsewhere = new Book();
        elsewhere.id = 1003;
        // The book is written to the server through RemoteDataSource, not through the local
        // repository, so the shelf opens empty.
        Screens.await(new RemoteDataSource().syncBookshelf(Collections.singletonList(elsewhere), Collections.emptyList()));
        MainActivity main = Shelf.open();
        Screens.waitUntil(() -> Shelf.texts(main).contains("书架里竟然一本书都木有噢~"));
        assertTrue(Shelf.texts(main).contains("书架里竟然一本书都木有噢~"));

        Screens.await(Shelf.repository().login(user.mobile, "secret"));
        // After login, running the sync job directly pulls book 1003 down, and the job reports
        // SUCCESS.
        assertEquals(Job.Result.SUCCESS, Shelf.runJobNow("bookshelf_sync_job"));
        Screens.waitUntil(() -> Shelf.texts(main).contains("星图测绘师"));
    }

    @Test
    public void theModeChosenInThePopupIsKeptForTheNextStart() {
        Screens.await(Shelf.repository().addToBookshelf(1002));
        MainActivity main = Shelf.open();
        BookshelfFragment shelf = Shelf.tab(main);
        assertTrue(shelf.mRecyclerView.getLayoutManager() instanceof GridLayoutManager);

        // The overflow action opens the popup, and its mode item switches the layout at once, as
        // the next check shows.
        shelf.mToolbar.getMenu().performIdentifierAction(R.id.bookshelf_overflow, 0);
        IconTextView mode = Shelf.find(main, R.id.popup_action_mode);
        mode.performClick();
        assertFalse(shelf.mRecyclerView.getLayoutManager() instanceof GridLayoutManager);
        Screens.waitUntil(() -> Shelf.texts(main).contains("加入"));
        main.finish();

        // A fresh MainActivity still uses list mode, so the choice made in the popup was stored.
        BookshelfFragment again = Shelf.tab(Shelf.open());
        assertFalse(again.mRecyclerView.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void aShelfThatCannotBeReadShowsTheErrorState() {
        List<Throwable> unhandled = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(unhandled::add);
        try {
            // the app's storage is damaged: its table of books is gone
            Screens.await(Shelf.repository().addToBookshelf(1002));
            // A book is shelved first so the database file exists. openDatabase with
            // OPEN_READWRITE alone does not create a missing file.
            SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
                    .getDatabasePath("evbetor.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            db.execSQL("DROP TABLE books");
            db.close();

            MainActivity main = Shelf.open();
            Screens.waitUntil(() -> Shelf.texts(main).contains("加载失败"));
            // The failure shows the error text and is handled in the app, leaving nothing for the
            // global handler.
            assertEquals(Collections.emptyList(), unhandled);
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void bookInfoOpensTheBooksDetailAndIndex() {
        Screens.await(Shelf.repository().addToBookshelf(1002));
        MainActivity main = Shelf.open();
        BookshelfFragment shelf = Shelf.tab(main);
        Screens.waitUntil(() -> shelf.mRecyclerView.getChildCount() == 1 && shelf.adapter.getData().size() == 1);
        Screens.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("hello welfare") != null);

        Shelf.tap(shelf.mRecyclerView, 0, true);
        ((BookInfoDialog) ShadowDialog.getLatestDialog()).mViewDetail.performClick();
        Intent detail = Screens.nextStarted();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());

        // A second long press opens the dialog again for the index action. Afterwards the latest
        // dialog is no longer showing.
        Shelf.tap(shelf.mRecyclerView, 0, true);
        ((BookInfoDialog) ShadowDialog.getLatestDialog()).mViewIndex.performClick();
        Intent index = Screens.nextStarted();
        assertEquals(BookIndexActivity.class.getName(), index.getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theLatestReadBookAndTheDailyTipAreShownAndTheBannerOpensTheReader() {
        Book book = Screens.await(Shelf.repository().getBookInfo(1003));
        // The second chapter is saved as progress, so the banner names a chapter past the first.
        Chapter chapter = Screens.await(Shelf.repository().getChapterList(1003, false)).get(1);
        Shelf.repository().saveReadProgress(1003, chapter.chapterId, chapter.title, 0);

        MainActivity main = Shelf.open();
        BookshelfFragment shelf = Shelf.tab(main);
        // With a book named A and a chapter titled B, the banner reads 《A》 B.
        String banner = String.format("《%s》 %s", book.name, chapter.title);
        Screens.waitUntil(() -> Shelf.texts(main).contains(banner));
        // The tip is one of three texts, so the check accepts any of them.
        Screens.waitUntil(() -> Arrays.asList("今天也要好好读书。", "签到可以领取赠币。", "评论区等你来聊。")
                .contains(shelf.mDailyTips.getText().toString()));

        shelf.mLatestReadView.performClick();
        Intent reader = Screens.nextStarted();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(1003, reader.getIntExtra("book_id", -1));
    }

    /**
     * Native graphics mode makes Canvas drawing fill real pixels, which badged() samples.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSignInIconIsBadgedUntilTheUserSignsInToday() {
        Screens.signUp();
        MainActivity main = Shelf.open();
        BookshelfFragment shelf = Shelf.tab(main);
        MenuItem signIn = shelf.mToolbar.getMenu().findItem(R.id.bookshelf_signin);
        // A newly signed-up user who has not signed in today sees the badge.
        Screens.waitUntil(() -> badged(signIn.getIcon()));

        shelf.mToolbar.getMenu().performIdentifierAction(R.id.bookshelf_signin, 0);
        assertEquals(LotteryActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        // the draw the sign-in screen makes
        Screens.await(Shelf.repository().getLottery(0));

        // Once the day's draw has been made, the badge is no longer drawn.
        Screens.waitUntil(() -> !badged(signIn.getIcon()));
    }

    /**
     * Draws the icon at its intrinsic size into a bitmap and samples the centre of an 8dp square
     * at its top-right corner. For example, if dpToPx(8) gives 16 and the icon is 48 px wide, the
     * pixel read is (40, 8).
     */
    private static boolean badged(Drawable icon) {
        int size = DensityUtils.dpToPx(8);
        Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        icon.draw(new Canvas(bitmap));
        // The badge counts as present only when that pixel is exactly the opaque colour
        // 0xFFE65051.
        return bitmap.getPixel(bitmap.getWidth() - size / 2, size / 2) == 0xFFE65051;
    }

    @Test
    public void searchOpensTheSearchScreen() {
        MainActivity main = Shelf.open();
        Shelf.tab(main).mToolbar.getMenu().performIdentifierAction(R.id.bookshelf_search, 0);

        Activity search = Screens.openNext();
        assertTrue(search instanceof SearchActivity);
        // The search screen is started and is not finishing straight away.
        assertFalse(search.isFinishing());
    }

    @Test
    public void thePopupOpensTheManagerAndTheReadLog() {
        MainActivity main = Shelf.open();
        BookshelfFragment shelf = Shelf.tab(main);

        shelf.mToolbar.getMenu().performIdentifierAction(R.id.bookshelf_overflow, 0);
        Shelf.<IconTextView>find(main, R.id.popup_action_manager).performClick();
        assertEquals(BookshelfManagerActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        // Choosing an item closes the popup, so the overflow action is run again before the second
        // item is chosen.
        assertEquals(null, Shelf.find(main, R.id.popup_action_manager));

        shelf.mToolbar.getMenu().performIdentifierAction(R.id.bookshelf_overflow, 0);
        Shelf.<IconTextView>find(main, R.id.popup_action_latest).performClick();
        assertEquals(ReadLogActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }
}
