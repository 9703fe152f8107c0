/*
 * Reads book 1002 into its second chapter, leaves the reader by the back key and closes it. It
 * then opens the bookshelf and picks the latest-read action from its toolbar's overflow popup. The
 * read log must list the book at 第二章 第一炉, and tapping the entry must reopen the reader in that
 * chapter.
 */
package com.evbetor.app.ui.readlog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.Screens;
import com.evbetor.app.ui.MainActivity;
import com.evbetor.app.ui.bookshelf.BookshelfFragment;
import com.evbetor.app.ui.reader.ReaderActivity;
import com.evbetor.app.ui.reader.Reading;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The list of the books read, opened from the bookshelf's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadLogActivityTest {

    @Test
    public void aBookReadIsListedWithItsChapterAndReopensThere() {
        ReaderActivity reader = Screens.open(Reading.link("reader/1002"));
        Reading.awaitChapter(reader, 1002001);
        Reading.tapNext(reader);
        Reading.tapNext(reader);
        Reading.awaitChapter(reader, 1002002);
        View screen = reader.getWindow().getDecorView();
        // A back press is a key down and then a key up on the window's decor view. It brings up a
        // dialog, which is answered with its negative button.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.run(300);
        // Closing runs the reader through pause, stop and destroy before the shelf is opened.
        Reading.close(reader);

        MainActivity main = Screens.open(Reading.link("home/bookshelf"));
        Screens.run(300);
        Toolbar toolbar = null;
        // The toolbar lives in the bookshelf fragment's view, found among the main activity's
        // fragments by its type.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof BookshelfFragment) {
                toolbar = tab.getView().findViewById(R.id.toolbar);
            }
        }
        // The overflow item opens a popup window; its latest action starts the read log.
        toolbar.getMenu().performIdentifierAction(R.id.bookshelf_overflow, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_action_latest).performClick();
        ReadLogActivity log = Screens.openNext();

        RecyclerView list = log.findViewById(R.id.reader_log_list);
        Screens.waitUntil(() -> list.getChildCount() == 1);
        assertEquals("小镇面包房", ((TextView) list.getChildAt(0).findViewById(R.id.book_item_name)).getText());
        assertEquals("已阅读到: 第二章 第一炉",
                ((TextView) list.getChildAt(0).findViewById(R.id.book_item_progress)).getText());

        Reading.tapItem(list, 0);
        ReaderActivity again = Screens.openNext();
        // The reader opened from the log starts again in chapter 1002002, the chapter the log
        // lists.
        Reading.awaitChapter(again, 1002002);
    }
}
