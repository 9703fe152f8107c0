package com.evbetor.app.ui.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;

import com.evbetor.app.R;
import com.evbetor.app.Screens;
import com.evbetor.app.ui.MainActivity;
import com.evbetor.app.ui.reader.ReaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookshelfFragmentTest {

    @Test
    public void theShelfShowsItsBooksInTheModeLastChosen() {
        Screens.await(Shelf.repository().addToBookshelf(1002));
        RuntimeEnvironment.getApplication().getSharedPreferences("preference", Context.MODE_PRIVATE)
                .edit().putInt("book_shelf_mode", 1).apply();

        MainActivity main = Shelf.open();
        Screens.waitUntil(() -> Shelf.texts(main).contains("小镇面包房"));

        BookshelfFragment shelf = Shelf.tab(main);
        assertFalse(shelf.mRecyclerView.getLayoutManager() instanceof GridLayoutManager);
        assertTrue(shelf.mRecyclerView.getLayoutManager() instanceof LinearLayoutManager);
        assertTrue(Shelf.texts(main).contains("加入"));
    }

    @Test
    public void aTappedBookOpensInTheReader() {
        Screens.await(Shelf.repository().addToBookshelf(1002));
        MainActivity main = Shelf.open();
        BookshelfFragment shelf = Shelf.tab(main);
        Screens.waitUntil(() -> shelf.mRecyclerView.getChildCount() == 1 && shelf.adapter.getData().size() == 1);

        Shelf.tap(shelf.mRecyclerView, 0, false);

        Intent started = Screens.nextStarted();
        assertEquals(ReaderActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1002, started.getIntExtra("book_id", -1));
    }

    @Test
    public void aBookRemovedInItsInfoLeavesTheShelf() {
        Screens.await(Shelf.repository().addToBookshelf(1002));
        MainActivity main = Shelf.open();
        BookshelfFragment shelf = Shelf.tab(main);
        Screens.waitUntil(() -> shelf.mRecyclerView.getChildCount() == 1 && shelf.adapter.getData().size() == 1);

        Shelf.tap(shelf.mRecyclerView, 0, true);
        BookInfoDialog info = (BookInfoDialog) ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals("未读", info.mChapter.getText().toString());
        info.mDelete.performClick();

        assertFalse(info.isShowing());
        assertEquals("已从书架移除小镇面包房", ShadowToast.getTextOfLatestToast());
        Screens.waitUntil(() -> Shelf.texts(main).contains("书架里竟然一本书都木有噢~"));
    }
}
