/*
 * Tests the chapter index reached from a book's detail page: the chapter list with its VIP locks,
 * the sort toggle, buying a paid chapter, limited-free access, downloads, and a stored index that
 * lacks a bought chapter. openIndex goes through BookDetailActivityTest.openLink and the index
 * button, then waits until chapters are listed. tapChapter and locked work on laid-out rows
 * through DetailTesting. recharge funds the signed-up account by creating an Alipay order through
 * the repository and marking it paid on the test server, so the subscription tests have coins
 * without a real payment.
 */
package com.evbetor.app.ui.bookdetail.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.Screens;
import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.ui.authorization.LoginActivity;
import com.evbetor.app.ui.bookdetail.BookDetailActivity;
import com.evbetor.app.ui.bookdetail.BookDetailActivityTest;
import com.evbetor.app.ui.bookdetail.DetailTesting;
import com.evbetor.app.ui.reader.ReaderActivity;
import com.evbetor.app.ui.reader.dialog.SubscribeDialog;
import com.evbetor.app.view.CommonHintDialog;
import com.evbetor.app.widget.IconTextView;
import com.evbetor.server.EvbetorServer;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BookIndexActivityTest {

    static DataRepository repository() {
        return RepositoryProvider.getRepository(RuntimeEnvironment.getApplication());
    }

    /** The index of a book, opened from its detail page, once its chapters are listed. */
    static BookIndexActivity openIndex(int bookId) {
        BookDetailActivity detail = BookDetailActivityTest.openLink(bookId);
        detail.findViewById(R.id.book_detail_index).performClick();
        BookIndexActivity index = Screens.openNext();
        Screens.waitUntil(() -> !chapters(index).isEmpty());
        Screens.run(100);
        return index;
    }

    static RecyclerView list(BookIndexActivity index) {
        return index.findViewById(R.id.book_index_list);
    }

    static List<Chapter> chapters(BookIndexActivity index) {
        return ((ChapterIndexAdapter) list(index).getAdapter()).getData();
    }

    static void tapChapter(BookIndexActivity index, int position) {
        // Runs the looper first, so a row that changed after an earlier step is laid out before it
        // is touched.
        Screens.run(50);
        DetailTesting.tap(list(index), DetailTesting.row(list(index), position));
    }

    static boolean locked(BookIndexActivity index, int position) {
        return DetailTesting.row(list(index), position).findViewById(R.id.item_vip_lock).getVisibility() == View.VISIBLE;
    }

    /** Recharges through the app's Alipay order, which the test then marks paid (1 yuan = 100 coins). */
    static void recharge(String yuan) {
        // The order string carries its out_trade_no, which the server needs in order to mark the
        // order paid. If no number is found, assertTrue fails the test at once.
        String alipay = Screens.await(repository().createAlipayOrder("1", "16", yuan, ""));
        Matcher order = Pattern.compile("out_trade_no=(\\d+)").matcher(alipay);
        assertTrue(order.find());
        EvbetorServer.payOrder(order.group(1));
    }

    static SubscribeDialog subscribeDialogReady() {
        Screens.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SubscribeDialog
                && "确认订阅".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.subscribe_return)).getText().toString()));
        return (SubscribeDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theIndexListsTheChaptersWithVipLocksSortsAndOpensAFreeChapterInTheReader() {
        BookIndexActivity index = openIndex(1001);

        assertEquals(4, chapters(index).size());
        assertEquals("第一章 调令", chapters(index).get(0).title);
        assertFalse(locked(index, 1));
        assertTrue(locked(index, 2));
        assertTrue(locked(index, 3));

        IconTextView sort = index.findViewById(R.id.book_index_sort);
        // The first tap reverses the list, putting chapter four at position 0, locked, and the
        // button then offers the other order. The second tap restores the original order.
        sort.performClick();
        Screens.run(50);
        assertEquals("第四章 海图之外", chapters(index).get(0).title);
        assertEquals("正序", sort.getText().toString());
        assertTrue(locked(index, 0));
        sort.performClick();
        Screens.run(50);
        assertEquals("第一章 调令", chapters(index).get(0).title);
        assertEquals("倒序", sort.getText().toString());

        // Position 1 is the free second chapter, so the tap goes straight to the reader with
        // chapter_id 1001002.
        tapChapter(index, 1);
        Intent reader = Screens.nextStarted();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(1001, reader.getIntExtra("book_id", -1));
        assertEquals(1001002, reader.getIntExtra("chapter_id", -1));
    }

    @Test
    public void aPaidChapterIsBoughtInTheSubscribeDialogAndThenOpensInTheReader() {
        Screens.signUp();
        recharge("1");
        BookIndexActivity index = openIndex(1001);

        tapChapter(index, 2);
        subscribeDialogReady().findViewById(R.id.subscribe_return).performClick();

        Intent[] reader = new Intent[1];
        // The assignment inside the condition keeps the intent once it is recorded, because the
        // purchase finishes asynchronously before the reader starts.
        Screens.waitUntil(() -> (reader[0] = Screens.nextStarted()) != null);
        assertEquals(ReaderActivity.class.getName(), reader[0].getComponent().getClassName());
        assertEquals(1001003, reader[0].getIntExtra("chapter_id", -1));
        Screens.waitUntil(() -> !locked(index, 2));
        assertFalse(locked(index, 2));
        // At 1 yuan = 100 coins, 100 coins remain 80, so chapter 1001003 cost 20 coins.
        assertEquals(80, Screens.await(repository().getSurplus()).getCoin());
    }

    @Test
    public void aPurseSpentMeanwhileGetsTheRechargeHint() {
        Screens.signUp();
        // 0.2 yuan gives 20 coins. Spending through voteComment after the dialog is ready leaves
        // the purse short when the purchase is confirmed, which brings up the recharge hint.
        recharge("0.2");
        BookIndexActivity index = openIndex(1001);

        tapChapter(index, 3);
        SubscribeDialog dialog = subscribeDialogReady();
        Screens.await(repository().voteComment(1001, 120));
        dialog.findViewById(R.id.subscribe_return).performClick();

        Screens.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonHintDialog);
        assertEquals("余额不足，请充值", ShadowToast.getTextOfLatestToast());
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_hint_message)).getText().toString()
                .startsWith("您的剩余"));
        assertTrue(locked(index, 3));
    }

    @Test
    public void vipChaptersAskForSignInAndOpenWithoutBuyingWhileTheBookIsFreeForALimitedTime() {
        // Signed out, a VIP chapter of book 1003 starts LoginActivity instead of opening.
        BookIndexActivity signedOut = openIndex(1003);
        tapChapter(signedOut, 1);
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());

        Screens.signUp();
        BookIndexActivity index = openIndex(1003);
        // The index's private isFree field is read by reflection, because it is only set once the
        // limited-free status arrives. Tapping before that could show the subscribe dialog.
        Screens.waitUntil(() -> ReflectionHelpers.<Boolean>getField(index, "isFree"));
        tapChapter(index, 1);
        Intent reader = Screens.nextStarted();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(1003002, reader.getIntExtra("chapter_id", -1));
        assertFalse(ShadowDialog.getLatestDialog() instanceof SubscribeDialog);
    }

    @Test
    public void downloadingAsksForSignInThenForConfirmationAndStoresTheChapters() {
        BookIndexActivity signedOut = openIndex(1002);
        signedOut.findViewById(R.id.book_index_download).performClick();
        Screens.run(50);
        assertEquals("请登录后再执行操作", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());

        Screens.signUp();
        BookIndexActivity index = openIndex(1002);
        index.findViewById(R.id.book_index_download).performClick();
        Screens.run(50);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Downloads are stored in a Paper book named after the book id, keyed by chapter id.
        // Nothing may be stored before the download is confirmed.
        assertFalse(Paper.book("1002").contains("1002001"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Screens.waitUntil(() -> "下载已完成".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Paper.book("1002").contains("1002001"));
        // The toast can come before every chapter is stored, so the third chapter is waited for on
        // its own.
        Screens.waitUntil(() -> Paper.book("1002").contains("1002003"));
        assertTrue(Paper.book("1002").contains("1002003"));
    }

    @Test
    public void aBoughtChapterMissingFromTheStoredIndexLeavesTheOthersListed() {
        Screens.signUp();
        recharge("1");
        // Setup: the book is put on the shelf and its chapter list is fetched, which stores the
        // index. The stored index is then cut to the first two chapters, and the third is bought,
        // so the bought chapter is missing from the stored index.
        Screens.await(repository().addToBookshelf(1001));
        Screens.await(repository().getChapterList(1001, false));
        // the index stored before the book's third chapter came out, which the user has bought since
        List<Chapter> stored = Paper.book("1001").read("index");
        Paper.book("1001").write("index", new ArrayList<>(stored.subList(0, 2)));
        Screens.await(repository().subscribeChapters(1001, 1001003, 1));

        BookIndexActivity index = openIndex(1001);
        // The two stored chapters still have to be listed despite the missing bought one.
        assertEquals(2, chapters(index).size());
    }
}
