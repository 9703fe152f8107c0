/*
 * Tests the shelf's manager screen, reached through the shelf tab's overflow popup as a user
 * reaches it. Two books go on the shelf before each test, and openManager waits until both are
 * listed. The tests drive the manager's toolbar menu, its delete button and its rows. They check
 * the count in the button's label, the toast after a deletion, the rows left, and the shelf behind
 * it. The last test binds one row for two books in a row and checks that the first book's late
 * cover does not end up on it.
 */
package com.evbetor.app.ui.bookshelf.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.app.R;
import com.evbetor.app.Screens;
import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.ui.MainActivity;
import com.evbetor.app.ui.bookdetail.DetailTesting;
import com.evbetor.app.ui.bookshelf.Shelf;
import com.evbetor.app.widget.IconTextView;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookshelfManagerFragmentTest {
    private MainActivity main;

    /**
     * Each test starts from these two books, and each addition is awaited before the test goes on.
     * openManager's wait for exactly two rows depends on both being stored.
     */
    @Before
    public void twoBooksOnTheShelf() {
        DataRepository repository = RepositoryProvider.getRepository(RuntimeEnvironment.getApplication());
        Screens.await(repository.addToBookshelf(1001));
        Screens.await(repository.addToBookshelf(1002));
    }

    /** The manager as the shelf's popup opens it, with the shelf's books listed. */
    private BookshelfManagerFragment openManager() {
        // Kept in the field because a test checks the shelf screen again after the manager has
        // deleted books.
        main = Shelf.open();
        Shelf.menu(main, R.id.bookshelf_overflow);
        Shelf.<IconTextView>find(main, R.id.popup_action_manager).performClick();
        // The manager activity is the one started by the popup's click, so it is taken from
        // Screens.openNext rather than built here.
        BookshelfManagerActivity activity = Screens.openNext();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        BookshelfManagerFragment manager = (BookshelfManagerFragment) fragment;
        // Two rows, one per book added in setup; tests then tap or rebind rows by position, which
        // needs them laid out.
        Screens.waitUntil(() -> manager.mRecyclerView.getChildCount() == 2);
        return manager;
    }

    @Test
    public void allBooksSelectedAreDeletedFromTheShelf() {
        BookshelfManagerFragment manager = openManager();

        manager.mToolbar.getMenu().performIdentifierAction(R.id.bookshelf_manager_select_all, 0);
        // After select-all the delete label carries the number of selected books, here both.
        assertEquals("删除(2)", manager.mDelete.getText().toString());
        manager.mDelete.performClick();

        Screens.waitUntil(() -> "已从书架移除2本书".equals(ShadowToast.getTextOfLatestToast()));
        // After the deletion the label drops its count, since nothing is selected any more.
        assertEquals("删除", manager.mDelete.getText().toString());
        Screens.waitUntil(() -> manager.mRecyclerView.getChildCount() == 0);
        // The shelf tab under the manager shows its empty text, so the deletion reached the
        // shelf's own list as well as the manager's.
        Screens.waitUntil(() -> Shelf.texts(main).contains("书架里竟然一本书都木有噢~"));
    }

    @Test
    public void cancellingTheSelectionLeavesNothingToDeleteAndOneTappedBookIsDeletedAlone() {
        BookshelfManagerFragment manager = openManager();
        manager.mToolbar.getMenu().performIdentifierAction(R.id.bookshelf_manager_select_all, 0);
        // Select-all swaps the toolbar's item for cancel-all, and cancel-all swaps it back.
        assertTrue(manager.mToolbar.getMenu().findItem(R.id.bookshelf_manager_cancel_all).isVisible());

        manager.mToolbar.getMenu().performIdentifierAction(R.id.bookshelf_manager_cancel_all, 0);
        assertEquals("删除", manager.mDelete.getText().toString());
        assertTrue(manager.mToolbar.getMenu().findItem(R.id.bookshelf_manager_select_all).isVisible());
        manager.mDelete.performClick();
        Screens.run(500);
        // With nothing selected, delete does nothing: 500 ms later no toast has been shown in this
        // test at all.
        assertNull(ShadowToast.getTextOfLatestToast());

        // A short tap on the first row selects that one book, so the label reads one.
        Shelf.tap(manager.mRecyclerView, 0, false);
        assertEquals("删除(1)", manager.mDelete.getText().toString());
        manager.mDelete.performClick();
        Screens.waitUntil(() -> "已从书架移除1本书".equals(ShadowToast.getTextOfLatestToast()));
        // One of the two rows is left.
        Screens.waitUntil(() -> manager.mRecyclerView.getChildCount() == 1);
    }

    @Test
    public void aRowBoundAgainForAnotherBookDropsTheCoverStillLoadingForTheFirst() {
        BookshelfManagerFragment manager = openManager();
        ManagerAdapter adapter = (ManagerAdapter) manager.mRecyclerView.getAdapter();
        BaseViewHolder row = (BaseViewHolder) manager.mRecyclerView.findViewHolderForAdapterPosition(0);
        ImageView cover = row.getView(R.id.book_item_cover);
        // the first book with a cover (the splash's picture), the second without; the row is
        // recycled for the second while the first one's cover loads
        adapter.getItem(0).cover = DetailTesting.server("splash").getAsJsonObject().get("cover").getAsString();
        // Binding position 0 starts the first book's cover load, and binding the same holder for
        // position 1 right after re-points the row before that load can finish.
        adapter.onBindViewHolder(row, 0, Collections.emptyList());
        adapter.onBindViewHolder(row, 1, Collections.emptyList());

        Screens.waitUntil(() -> cover.getDrawable() != null);
        // The wait for any drawable, plus a further 300 ms, gives the first book's load time to
        // land if it were still going to replace the image.
        Screens.run(300);
        // the second book's own: no cover, so the one shown on failure
        assertEquals(R.drawable.default_cover, shadowOf(cover.getDrawable()).getCreatedFromResId());
    }
}
