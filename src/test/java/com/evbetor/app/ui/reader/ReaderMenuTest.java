/*
 * Robolectric tests of the reader's overflow menu and its bottom sheets: adding the open book to
 * the shelf, and rewarding its author. They cover a signed-out and a recharged user, and the
 * reward sheet surviving activity recreation. They also cover the prompt to jump to the chapter
 * and place stored in the server's read history. menu opens the popup through the toolbar item and
 * returns a view inside it. sheet finds a bottom sheet fragment by tag, asserting its type before
 * handing back its view.
 */
package com.evbetor.app.ui.reader;

import static com.evbetor.app.ui.reader.Reading.awaitChapter;
import static com.evbetor.app.ui.reader.Reading.link;
import static com.evbetor.app.ui.reader.Reading.page;
import static com.evbetor.app.ui.reader.Reading.pageOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.Screens;
import com.evbetor.app.data.pojo.ReadHistory;
import com.evbetor.app.data.source.remote.RemoteDataSource;
import com.evbetor.app.ui.authorization.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The reader's menu (add to the bookshelf, reward), and the prompt to continue where the book was
 * left on another device.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderMenuTest {

    private static View menu(ReaderActivity reader, int id) {
        // Clicking the menu item shows a PopupWindow; the helper fails at once if it is not
        // showing.
        shadowOf(reader).clickMenuItem(R.id.action_menu);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    private static View sheet(ReaderActivity reader, String tag) {
        Fragment sheet = reader.getSupportFragmentManager().findFragmentByTag(tag);
        // Fails the test if the tag is missing or the fragment is not a bottom sheet, before any
        // view is read from it.
        assertTrue(sheet instanceof BottomSheetDialogFragment);
        return sheet.getView();
    }

    @Test
    public void addingTheBookFromTheMenuPutsItOnTheShelfSoLeavingAsksNothing() {
        ReaderActivity reader = Screens.open(link("reader/1003"));
        awaitChapter(reader, 1003001);

        menu(reader, R.id.popup_reader_action_add).performClick();
        Screens.waitUntil(() -> "已加入书架".equals(ShadowToast.getTextOfLatestToast()));
        // The repository's copy of book 1003 must now be marked favorite, which is what lets back
        // leave without the shelf prompt.
        assertTrue(Screens.await(Reading.repository().getBookInfo(1003)).favorite);

        View screen = reader.getWindow().getDecorView();
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Screens.run(100);
        assertTrue(reader.isFinishing());
    }

    @Test
    public void rewardingTheAuthorPaysFromTheBalanceAndASignedOutReaderIsSentToSignIn() {
        ReaderActivity reader = Screens.open(link("reader/1002"));
        awaitChapter(reader, 1002001);
        menu(reader, R.id.popup_reader_action_reward).performClick();
        Screens.run(300);
        ViewGroup amounts = sheet(reader, "RewardDialog").findViewById(R.id.subscribe_value);
        assertEquals("给 阿柚 打赏一下吧", ((TextView) sheet(reader, "RewardDialog").findViewById(R.id.book_subject)).getText());
        // The tap lands 5 px inside the first amount's top-left corner, in the amount group's
        // coordinates.
        Reading.tap(amounts, amounts.getChildAt(0).getLeft() + 5, amounts.getChildAt(0).getTop() + 5);
        Screens.run(400);
        // A signed-out reader's reward goes no further than starting the login screen.
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());

        Screens.signUp();
        Reading.recharge();
        reader = Screens.open(link("reader/1002"));
        awaitChapter(reader, 1002001);
        menu(reader, R.id.popup_reader_action_reward).performClick();
        Screens.run(300);
        ViewGroup values = sheet(reader, "RewardDialog").findViewById(R.id.subscribe_value);
        Reading.tap(values, values.getChildAt(1).getLeft() + 5, values.getChildAt(1).getTop() + 5);
        Screens.run(400);
        Screens.waitUntil(() -> "打赏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The recharge leaves 600 coins, so the second amount costs 200: 600 − 200 = 400.
        assertEquals(400, Screens.await(Reading.repository().getSurplus()).getCoin());
    }

    @Test
    public void theRewardSheetRecreatedWithTheScreenStillShowsTheBook() {
        ActivityController<ReaderActivity> screen = Robolectric.buildActivity(ReaderActivity.class, link("reader/1002")).setup();
        awaitChapter(screen.get(), 1002001);
        menu(screen.get(), R.id.popup_reader_action_reward).performClick();
        Screens.run(300);

        // Recreation rebuilds the activity; the sheet must come back by its tag and still name the
        // book's author.
        ReaderActivity reader = screen.recreate().get();
        Screens.waitUntil(() -> reader.getSupportFragmentManager().findFragmentByTag("RewardDialog") != null);
        assertEquals("给 阿柚 打赏一下吧", ((TextView) sheet(reader, "RewardDialog").findViewById(R.id.book_subject)).getText());
    }

    @Test
    public void theReadLogOnTheServerOffersToContinueAtTheChapterAndPlaceLeft() {
        Screens.signUp();
        // The stored history puts the reader in chapter 1002001 at position 10, while the reader
        // below is opened at chapter 1002002.
        Screens.await(new RemoteDataSource().uploadReadHistory(
                new ReadHistory(1002, 1002001, "第一章 钥匙", 10, System.currentTimeMillis(), 0L)));
        ReaderActivity.startWithChapter(Screens.open(link("book/1002")), 1002, 1002002);
        ReaderActivity reader = Screens.openNext();
        awaitChapter(reader, 1002002);

        Screens.waitUntil(() -> reader.getSupportFragmentManager().findFragmentByTag("reader progress dialog") != null);
        View prompt = sheet(reader, "reader progress dialog");
        assertEquals("检测到您上次读到第一章 钥匙, 是否跳转继续阅读?",
                ((TextView) prompt.findViewById(R.id.reader_progress_hint)).getText().toString());
        // Accepting the prompt moves to the stored chapter and, by the asserts, to a page past its
        // start.
        prompt.findViewById(R.id.dialog_positive).performClick();

        awaitChapter(reader, 1002001);
        assertEquals("1/1", pageOf(reader));
        assertTrue(page(reader).getCurrentPosition() > 0);
    }
}
