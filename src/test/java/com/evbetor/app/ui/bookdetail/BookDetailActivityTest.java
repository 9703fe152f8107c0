/*
 * Drives the book detail screen under Robolectric against the test server: each test opens a book
 * by its browsable link and checks what the page shows, or which screen or dialog a button leads
 * to. openLink waits until the title is filled, because the book arrives asynchronously.
 * assertStarted then reads the next started intent and checks its class and its book_id extra.
 * Tests that need an account call Screens.signUp first, and the one that stays signed out expects
 * LoginActivity instead. Server state such as vote counts is read straight from the server through
 * DetailTesting.server, not through the app's repository, so the checks show what really reached
 * it.
 */
package com.evbetor.app.ui.bookdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.Screens;
import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.ui.authorization.LoginActivity;
import com.evbetor.app.ui.bookshelf.BookInfoDialog;
import com.evbetor.app.ui.bookstore.widget.LimitChronometer;
import com.evbetor.app.ui.reader.ReaderActivity;
import com.evbetor.app.ui.reader.dialog.RewardDialog;
import com.evbetor.app.view.ShareDialog;
import com.evbetor.app.widget.IconTextView;
import com.google.gson.JsonElement;

import elritix.io.component.widget.FlowLayout;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest {

    public static BookDetailActivity openLink(int bookId) {
        Intent link = new Intent("elritix.intent.action.NAVIGATION", Uri.parse("evbetor://evbetor.app/book/" + bookId))
                .addCategory(Intent.CATEGORY_DEFAULT).addCategory(Intent.CATEGORY_BROWSABLE);
        BookDetailActivity activity = Screens.open(link);
        // An empty title means the book's data has not arrived yet. Waiting on it lets every
        // caller assert on the header fields straight away.
        Screens.waitUntil(() -> text(activity, R.id.book_detail_title).length() > 0);
        return activity;
    }

    static String text(BookDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aBookLinkShowsTheBookWithItsTagsIntroAndLimitedFreeCountdown() {
        BookDetailActivity activity = openLink(1003);

        assertEquals("星图测绘师", text(activity, R.id.book_detail_title));
        assertEquals("星际远航", text(activity, R.id.book_detail_category));
        assertEquals("45人赞", text(activity, R.id.book_detail_rating_number));
        // The expected rating is 3 plus votes/2000, so 45 votes give 3.0225. The 0.1 tolerance
        // means only the rough value is checked.
        assertEquals(3 + 45 / 2000f, ((RatingBar) activity.findViewById(R.id.book_detail_rating)).getRating(), 0.1f);
        assertTrue(text(activity, R.id.book_detail_words).endsWith("字"));
        assertTrue(text(activity, R.id.book_detail_latest_chapter).startsWith("更新至"));
        FlowLayout tags = activity.findViewById(R.id.book_detail_tags);
        assertEquals(3, tags.getChildCount());
        assertEquals("太空", ((TextView) tags.getChildAt(0)).getText().toString());

        // The limited-free block only becomes visible after the book data arrives. The extra
        // looper run then gives the chronometer time to write its text, which must be at least 8
        // characters long and must not be the ended label.
        Screens.waitUntil(() -> activity.findViewById(R.id.book_detail_limited_free).getVisibility() == View.VISIBLE);
        Screens.run(100);
        LimitChronometer countdown = activity.findViewById(R.id.book_detail_limited_chronometer);
        assertNotEquals("已结束", countdown.getText().toString());
        assertTrue(countdown.getText().length() >= 8);

        RecyclerView list = activity.findViewById(R.id.book_detail_list);
        // The list below the header fills later than the header itself. More than one item means
        // real rows have been added to it.
        Screens.waitUntil(() -> list.getAdapter().getItemCount() > 1);
        assertFalse(((BookDetailAdapter) list.getAdapter()).getData().isEmpty());
    }

    static DataRepository repository() {
        return RepositoryProvider.getRepository(RuntimeEnvironment.getApplication());
    }

    static void assertStarted(Class<?> activity, int bookId) {
        Intent next = Screens.nextStarted();
        assertEquals(activity.getName(), next.getComponent().getClassName());
        // The -1 default makes a missing book_id extra fail against any real book id.
        assertEquals(bookId, next.getIntExtra("book_id", -1));
    }

    @Test
    public void readingOpensTheReaderAndABookReadBeforeSaysContinueReading() {
        BookDetailActivity activity = openLink(1002);
        assertEquals("完结共3章", text(activity, R.id.book_detail_latest_chapter));
        assertEquals("开始阅读", text(activity, R.id.book_detail_read));

        activity.findViewById(R.id.book_detail_read).performClick();
        assertStarted(ReaderActivity.class, 1002);

        // The progress is saved through the repository rather than through the reader. A fresh
        // detail page is then opened, so the button text comes from a new load of the book.
        repository().saveReadProgress(1002, 1002002, "第二章", 0);
        BookDetailActivity again = openLink(1002);
        assertEquals("继续阅读", text(again, R.id.book_detail_read));
    }

    @Test
    public void addingToTheBookshelfPutsTheBookOnIt() {
        BookDetailActivity activity = openLink(1001);
        TextView add = activity.findViewById(R.id.book_detail_add);
        assertTrue(add.isEnabled());

        // The label changes to the on-shelf text and the button is disabled right on the click,
        // before the server answers. The shelf itself is then polled until book 1001 shows up,
        // because the add runs asynchronously.
        add.performClick();

        assertEquals("已在书架", add.getText().toString());
        assertFalse(add.isEnabled());
        Screens.waitUntil(() -> {
            for (Book book : Screens.await(repository().getBookshelf())) {
                if (book.id == 1001) {
                    return true;
                }
            }
            return false;
        });
        // Reopening the page checks that the on-shelf state comes from the shelf, not just from
        // the view that was clicked.
        assertEquals("已在书架", text(openLink(1001), R.id.book_detail_add));
    }

    @Test
    public void sharingOpensTheShareDialog() {
        BookDetailActivity activity = openLink(1001);

        activity.findViewById(R.id.book_detail_share).performClick();

        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void praiseGivesTheBookTenVotesAndRewardOpensTheRewardDialog() {
        Screens.signUp();
        // The vote count is read from the server before the praise. The check then compares
        // against that count plus 10, so it holds whatever the count was before.
        int votes = DetailTesting.server("book?book_id=1002").getAsJsonObject().get("vote_number").getAsInt();
        BookDetailActivity activity = openLink(1002);

        activity.findViewById(R.id.book_detail_praise).performClick();
        Screens.waitUntil(() -> "好鸡冻，收到十枚赞".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(votes + 10, DetailTesting.server("book?book_id=1002").getAsJsonObject().get("vote_number").getAsInt());

        activity.findViewById(R.id.book_detail_reward).performClick();
        Screens.run(100);
        // RewardDialog is a fragment, not a plain Dialog, so it is looked up by its tag once the
        // looper has run.
        RewardDialog reward = (RewardDialog) activity.getSupportFragmentManager().findFragmentByTag("RewardDialog");
        assertEquals("给 阿柚 打赏一下吧", ((TextView) reward.getView().findViewById(R.id.book_subject)).getText().toString());
    }

    @Test
    public void theAuthorsOtherBooksAndTheRecommendationsOpenTheirDetailPages() {
        BookDetailActivity activity = openLink(1001);
        RecyclerView list = activity.findViewById(R.id.book_detail_list);
        BookDetailAdapter adapter = (BookDetailAdapter) list.getAdapter();
        // The recommendations arrive separately from the other rows. The scan below works by
        // position, so it waits first for a RecommendItem to appear and then for position 0 to
        // hold a CommentItem.
        Screens.waitUntil(() -> {
            for (Object item : adapter.getData()) {
                if (item instanceof BookDetailAdapter.RecommendItem) {
                    return true;
                }
            }
            return false;
        });
        Screens.waitUntil(() -> adapter.getData().get(0) instanceof BookDetailAdapter.CommentItem);
        Screens.run(100);

        // These record the first position of each row kind. If a kind is missing, its index stays
        // -1 and the lookup below fails the test.
        int other = -1;
        int recommend = -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i) instanceof BookDetailAdapter.OtherBookItem && other < 0) {
                other = i;
            } else if (adapter.getData().get(i) instanceof BookDetailAdapter.RecommendItem && recommend < 0) {
                recommend = i;
            }
        }
        assertEquals(1003, ((BookDetailAdapter.OtherBookItem) adapter.getData().get(other)).book.id);

        // DetailTesting.tap sends touch events to the list, because the rows react to touches and
        // not to performClick. For book 1001, the author's other book is expected to be 1003.
        DetailTesting.tap(list, DetailTesting.row(list, other));
        assertStarted(BookDetailActivity.class, 1003);

        DetailTesting.tap(list, DetailTesting.row(list, recommend));
        // The recommended book's id is taken from the adapter item, so the check does not depend
        // on which book the server recommends.
        assertStarted(BookDetailActivity.class, ((BookDetailAdapter.RecommendItem) adapter.getData().get(recommend)).book.id);
    }

    @Test
    public void praiseRewardLikeAndWritingACommentAskForSignInFirst() {
        // Runs signed out. Praise, reward and the comment edit button each have to start
        // LoginActivity. Reward must not add its dialog fragment, and the comment button must not
        // show any dialog.
        BookDetailActivity activity = openLink(1003);

        activity.findViewById(R.id.book_detail_praise).performClick();
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        activity.findViewById(R.id.book_detail_reward).performClick();
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("RewardDialog"));

        RecyclerView list = activity.findViewById(R.id.book_detail_list);
        Screens.waitUntil(() -> list.getAdapter().getItemCount() > 0
                && ((BookDetailAdapter) list.getAdapter()).getData().get(0) instanceof BookDetailAdapter.CommentItem);
        Screens.run(100);
        DetailTesting.tap(list, DetailTesting.row(list, 0).findViewById(R.id.comment_item_edit));
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theShelfsBookInfoOpensTheDetailPage() {
        BookDetailActivity shelfBook = openLink(1002);
        Book book = Screens.await(repository().getBookInfo(1002));
        // The shelf's info dialog is built here on the detail activity, showing the book fetched
        // through the repository. Its view-detail button must start a detail page for 1002, which
        // is then opened from that very intent.
        BookInfoDialog info = new BookInfoDialog(shelfBook);
        info.showBook(book, null);

        info.findViewById(R.id.view_detail).performClick();

        Intent next = Screens.nextStarted();
        assertEquals(1002, next.getIntExtra("book_id", -1));
        BookDetailActivity detail = Screens.open(next);
        Screens.waitUntil(() -> text(detail, R.id.book_detail_title).length() > 0);
        assertEquals("小镇面包房", text(detail, R.id.book_detail_title));
    }

    @Test
    public void aCommentOnTheDetailPageIsLikedOnce() {
        Screens.signUp();
        // The nanoTime suffix makes the content unique, so the comment can be told apart from
        // others on book 1003. The test expects the newest comment at position 0.
        String content = "星图的尽头还有星图 " + System.nanoTime();
        Screens.await(repository().postComment(1003, 0, content));
        BookDetailActivity activity = openLink(1003);
        RecyclerView list = activity.findViewById(R.id.book_detail_list);
        BookDetailAdapter adapter = (BookDetailAdapter) list.getAdapter();
        Screens.waitUntil(() -> adapter.getItemCount() > 0 && adapter.getData().get(0) instanceof BookDetailAdapter.CommentItem);
        Screens.run(100);
        BookDetailAdapter.CommentItem item = (BookDetailAdapter.CommentItem) adapter.getData().get(0);
        assertEquals(content, item.comment.content);

        // The first tap marks the comment liked with one vote, both in the item and in the row's
        // text. The test then waits until the server also counts 1.
        DetailTesting.tap(list, DetailTesting.row(list, 0).findViewById(R.id.comment_item_like));
        Screens.run(100);
        assertTrue(item.comment.liked);
        assertEquals(1, item.comment.voteCount);
        assertEquals("1", ((IconTextView) DetailTesting.row(list, 0).findViewById(R.id.comment_item_like)).getText().toString());
        Screens.waitUntil(() -> votes(1003, item.comment.id) == 1);

        // The second tap must change nothing: after 500 ms the item and the server still both
        // count a single vote.
        DetailTesting.tap(list, DetailTesting.row(list, 0).findViewById(R.id.comment_item_like));
        Screens.run(500);
        assertEquals(1, item.comment.voteCount);
        assertEquals(1, votes(1003, item.comment.id));
    }

    /**
     * Scans up to 1000 of the book's comments for the comment id and returns its vote_count. An
     * AssertionError is thrown if the comment is not among them.
     */
    static int votes(int bookId, String commentId) {
        for (JsonElement comment : DetailTesting.server("comment_list?limit=1000&book_id=" + bookId).getAsJsonArray()) {
            if (commentId.equals(comment.getAsJsonObject().get("comment_id").getAsString())) {
                return comment.getAsJsonObject().get("vote_count").getAsInt();
            }
        }
        throw new AssertionError("no comment " + commentId);
    }

    @Test
    public void addingABookTheServerCannotGiveEndsWithoutACrash() {
        // RxJava sends errors that no subscriber handles to the global error handler. Collecting
        // them in a list turns a would-be crash into a list entry, which must stay empty.
        List<Throwable> unhandled = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(unhandled::add);
        try {
            // no book 9999 on the server
            BookDetailActivity activity = Screens.open(new Intent("elritix.intent.action.NAVIGATION",
                    Uri.parse("evbetor://evbetor.app/book/9999")).addCategory(Intent.CATEGORY_DEFAULT).addCategory(Intent.CATEGORY_BROWSABLE));
            Screens.run(100);
            // notes when the shelf request has ended, however it ends
            boolean[] ended = Screens.noteCompletableEnds();
            activity.findViewById(R.id.book_detail_add).performClick();
            // The hook is cleared right after the click, so only the Completable subscribed by the
            // add is noted, not later ones.
            RxJavaPlugins.setOnCompletableSubscribe(null);
            Screens.waitUntil(() -> ended[0]);

            assertEquals(Collections.emptyList(), unhandled);
        } finally {
            // Resetting in finally restores RxJava's default hooks even when an assertion fails,
            // so the next tests do not inherit the error handler.
            RxJavaPlugins.reset();
        }
    }
}
