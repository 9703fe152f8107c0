/*
 * Robolectric tests cover the sheet that offers pushed books on the shelf tab; it is found by its
 * "bookPushDialog" tag, and its rows and buttons are clicked directly. Before each test the stored
 * last-push date is set to three days before now. Each test then waits for the sheet, acts on it,
 * and checks the shelf texts, the toasts and the errors that reach RxJava's global handler. Tests
 * that install RxJava handlers or hooks reset the plugins in finally, so later tests do not run
 * with them.
 */
package com.evbetor.app.ui.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.app.HeldAnswer;
import com.evbetor.app.R;
import com.evbetor.app.Screens;
import com.evbetor.app.data.source.local.AnimatorRenderFactory;
import com.evbetor.app.ui.MainActivity;
import com.evbetor.app.ui.bookdetail.DetailTesting;
import com.evbetor.app.util.DateUtils2;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookPushBottomDialogTest {

    @Before
    public void lastPushWasThreeDaysAgo() {
        // The date is formatted by DateUtils2 and stored through AnimatorRenderFactory on the
        // application context, so every test starts from that same stored date.
        new AnimatorRenderFactory(RuntimeEnvironment.getApplication()).setLastPushDate(
                DateUtils2.formatDate(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3)));
    }

    private static BookPushBottomDialog offered(MainActivity main) {
        // This is null while no sheet is attached, which is how the waits detect that it was
        // dismissed.
        return (BookPushBottomDialog) main.getSupportFragmentManager().findFragmentByTag("bookPushDialog");
    }

    @Test
    public void pushedBooksAreOfferedAndTheCheckedOnesAddedToTheShelf() {
        MainActivity main = Shelf.open();
        // Two bound rows means both pushed books are listed before any row is touched.
        Screens.waitUntil(() -> offered(main) != null && offered(main).mRecyclerView.getChildCount() == 2);
        BookPushBottomDialog push = offered(main);
        assertTrue(Shelf.texts(main).containsAll(List.of("灯塔守夜人", "星图测绘师")));

        // A plain tap on the second row takes it out of the selection, so Add puts only the first
        // book on the shelf, as the two checks below confirm.
        Shelf.tap(push.mRecyclerView, 1, false);
        push.mAdd.performClick();

        Screens.waitUntil(() -> "已加入书架".equals(ShadowToast.getTextOfLatestToast()));
        // The sheet being gone and the book being on the shelf are awaited together, since both
        // follow from the add.
        Screens.waitUntil(() -> offered(main) == null && Shelf.texts(main).contains("灯塔守夜人"));
        assertFalse(Shelf.texts(main).contains("星图测绘师"));
    }

    @Test
    public void aPushedBatchIsOfferedOnceThoughTheTabIsShownAgain() {
        MainActivity main = Shelf.open();
        Screens.waitUntil(() -> offered(main) != null);
        offered(main).mClose.performClick();
        Screens.waitUntil(() -> offered(main) == null);

        BottomNavigationBar tabs = main.findViewById(R.id.bottom_navigation_bar);
        // Switching to tab 1 and back shows the shelf tab again. The 300 runs give a second offer
        // time to appear before the null check.
        tabs.selectTab(1, true);
        Screens.run(300);
        tabs.selectTab(0, true);
        Screens.waitUntil(() -> Shelf.tab(main).getView() != null && Shelf.tab(main).getView().isShown());
        Screens.run(300);

        assertNull(offered(main));
    }

    @Test
    public void aBookTheServerCannotGiveLeavesThePushUnfinishedWithoutACrash() {
        List<Throwable> unhandled = new ArrayList<>();
        boolean[] pushed = {false};
        // Errors with no handler are collected instead of thrown, so the test can assert that none
        // escaped.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        // notes when the push's request has ended, however it ends
        boolean[] ended = Screens.noteCompletableEnds();
        try {
            // no book 9999 on the server
            new BookPushPresenter(Shelf.repository(), () -> pushed[0] = true).push(Collections.singleton(9999));
            // Clearing the completable subscribe hook right after push() leaves later
            // subscriptions unhooked.
            RxJavaPlugins.setOnCompletableSubscribe(null);
            Screens.waitUntil(() -> ended[0]);

            // The callback never ran, and the failure for the missing book reached no global
            // handler.
            assertFalse(pushed[0]);
            assertEquals(Collections.emptyList(), unhandled);
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void aRowBoundAgainForAnotherBookDropsTheCoverStillLoadingForTheFirst() {
        MainActivity main = Shelf.open();
        Screens.waitUntil(() -> offered(main) != null && offered(main).mRecyclerView.getChildCount() == 2);
        BookPushBottomDialog.BookAdapter adapter = offered(main).adapter;
        BaseViewHolder row = (BaseViewHolder) offered(main).mRecyclerView.findViewHolderForAdapterPosition(0);
        ImageView cover = row.getView(R.id.book_item_cover);
        // the first book with a cover (the splash's picture), the second without; the row is
        // recycled for the second while the first one's cover loads
        adapter.getItem(0).cover = DetailTesting.server("splash").getAsJsonObject().get("cover").getAsString();
        // Binding one holder to position 0 and at once to position 1 gives a recycled row whose
        // first cover is still loading.
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);

        Screens.waitUntil(() -> cover.getDrawable() != null);
        // The extra 300 after a drawable appears gives the first book's cover time to land, if it
        // still could, before the resource is checked.
        Screens.run(300);
        // the second book's own: no cover, so the one shown on failure
        assertEquals(R.drawable.default_cover, shadowOf(cover.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theSheetClosedWithBackWhileAddingDropsThePushWithoutACrash() {
        List<Throwable> unhandled = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(unhandled::add);
        try {
            MainActivity main = Shelf.open();
            Screens.waitUntil(() -> offered(main) != null && offered(main).mRecyclerView.getChildCount() == 2);
            BookPushBottomDialog push = offered(main);
            // The HeldAnswer is created before the click and released only after the sheet has
            // lost its context. Whatever the add was waiting on therefore finishes after the sheet
            // is gone.
            HeldAnswer answer = new HeldAnswer();
            push.mAdd.performClick();
            push.getDialog().onBackPressed();
            Screens.waitUntil(() -> offered(main) == null && push.getContext() == null);
            answer.letGo();

            assertEquals(Collections.emptyList(), unhandled);
            // No toast appears either, so a dropped add reports nothing to the user.
            assertNull(ShadowToast.getTextOfLatestToast());
        } finally {
            // Both the RxAndroid and the RxJava plugins are reset, since either may have been
            // changed during the test.
            RxAndroidPlugins.reset();
            RxJavaPlugins.reset();
        }
    }
}
