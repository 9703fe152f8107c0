/*
 * Tests the all-comments screen: its three tabs and their paging of forty, likes, and writing a
 * comment signed out and signed in. Comments are posted through the repository, and counts and
 * votes are read back from the test server with DetailTesting.server. open starts the screen for a
 * book. tab finds a tab's child fragment by its "type" argument and waits until its first page is
 * listed, so a tab with no comments never returns.
 */
package com.evbetor.app.ui.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.Screens;
import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Comment;
import com.evbetor.app.data.source.local.AnimatorRenderFactory;
import com.evbetor.app.ui.authorization.LoginActivity;
import com.evbetor.app.ui.bookdetail.BookDetailActivity;
import com.evbetor.app.ui.bookdetail.BookDetailActivityTest;
import com.evbetor.app.ui.bookdetail.BookDetailAdapter;
import com.evbetor.app.ui.bookdetail.CommentDialog;
import com.evbetor.app.ui.bookdetail.DetailTesting;
import com.evbetor.app.view.CommonHintDialog;
import com.evbetor.app.widget.IconTextView;
import com.google.gson.JsonElement;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    /**
     * The app's one repository, as the screens under test get it from the application.
     */
    static DataRepository repository() {
        return RepositoryProvider.getRepository(RuntimeEnvironment.getApplication());
    }

    /**
     * Explicit intent with the book_id extra; the 100 ms let the screen start loading its tabs.
     */
    static CommentActivity open(int bookId) {
        CommentActivity activity = Screens.open(new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("book_id", bookId));
        Screens.run(100);
        return activity;
    }

    /** The list of a tab (0 all, 1 on the book, 2 on chapters), once its first page is shown. */
    static RecyclerView tab(CommentActivity activity, int type) {
        // The activity's content fragment holds one child fragment per tab, told apart only by
        // their "type" argument.
        Fragment comments = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        for (Fragment fragment : comments.getChildFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("type") == type) {
                RecyclerView list = fragment.getView().findViewById(R.id.comment_list_view);
                Screens.waitUntil(() -> !((CommentAdapter) list.getAdapter()).getData().isEmpty());
                return list;
            }
        }
        // No child fragment has the asked type.
        throw new AssertionError("no tab " + type);
    }

    static List<Comment> comments(RecyclerView list) {
        return ((CommentAdapter) list.getAdapter()).getData();
    }

    @Test
    public void allCommentsShowInThreeTabsFortyAPage() {
        Screens.signUp();
        // Forty-one book comments and one chapter comment, more than one page of forty, so the all
        // tab has a second page to load.
        for (int i = 0; i < 41; i++) {
            Screens.await(repository().postComment(1002, 0, "第" + i + "条书评，面包很香"));
        }
        Screens.await(repository().postComment(1002, 1002001, "钥匙这一章写得好"));
        // The server's count may include comments the test did not post, so later checks compare
        // with it rather than with 42.
        int count = DetailTesting.server("comment_count?book_id=1002").getAsJsonObject().get("count").getAsInt();

        BookDetailActivity detail = BookDetailActivityTest.openLink(1002);
        RecyclerView detailList = detail.findViewById(R.id.book_detail_list);
        Screens.waitUntil(() -> detailList.getAdapter().getItemCount() > 0);
        Screens.waitUntil(() -> ((BookDetailAdapter) detailList.getAdapter()).getData().get(0) instanceof BookDetailAdapter.CommentItem);
        Screens.run(100);
        // Rows of the book's detail are scanned until a shown "show all" view is found; the loop
        // has no bound and needs one to exist.
        for (int i = 0; ; i++) {
            android.view.View showAll = DetailTesting.row(detailList, i).findViewById(R.id.comment_item_show_all);
            if (showAll != null && showAll.isShown()) {
                DetailTesting.tap(detailList, showAll);
                break;
            }
        }
        CommentActivity activity = Screens.openNext();

        TabLayout tabs = activity.findViewById(R.id.comment_all_tab);
        assertEquals(3, tabs.getTabCount());
        assertEquals("全部", tabs.getTabAt(0).getText().toString());
        assertEquals("书评", tabs.getTabAt(1).getText().toString());
        assertEquals("章节说", tabs.getTabAt(2).getText().toString());
        Screens.waitUntil(() -> ((TextView) activity.findViewById(R.id.comment_frag_title_comment_count)).length() > 0);
        // The title shows the server's count with its suffix.
        assertEquals(count + "条评论", ((TextView) activity.findViewById(R.id.comment_frag_title_comment_count)).getText().toString());
        Screens.waitUntil(() -> ((TextView) activity.findViewById(R.id.comment_frag_title_bookname)).length() > 0);
        assertEquals("小镇面包房", ((TextView) activity.findViewById(R.id.comment_frag_title_bookname)).getText().toString());

        RecyclerView all = tab(activity, 0);
        assertEquals(40, comments(all).size());
        // The chapter comment, posted last, comes first in the all tab.
        assertEquals("钥匙这一章写得好", comments(all).get(0).content);
        // scrolled on, the chapter comment's row is recycled for book comments
        for (int i = 0; i < 5; i++) {
            all.scrollBy(0, all.getHeight());
        }
        Screens.run(100);
        // For each laid-out row, the chapter name is empty exactly when its comment has no
        // chapter. A row recycled from the chapter comment must therefore have had its chapter
        // text cleared.
        for (int i = 0; i < all.getChildCount(); i++) {
            TextView chapter = all.getChildAt(i).findViewById(R.id.comment_item_chapter_name);
            assertEquals(comments(all).get(all.getChildAdapterPosition(all.getChildAt(i))).chapter == null, chapter.length() == 0);
        }
        // Scrolling to the last item loads the next page; the total then reaches the server's
        // count, capped at two pages of forty.
        all.scrollToPosition(all.getAdapter().getItemCount() - 1);
        Screens.waitUntil(() -> comments(all).size() == Math.min(count, 80));

        // The book tab holds only comments without a chapter, and the chapter tab only comments
        // with one.
        for (Comment comment : comments(tab(activity, 1))) {
            assertNull(comment.chapter);
        }
        for (Comment comment : comments(tab(activity, 2))) {
            assertNotNull(comment.chapter);
        }
        assertEquals("钥匙这一章写得好", comments(tab(activity, 2)).get(0).content);
    }

    @Test
    public void aCommentIsLikedOnlyOnceAndOnlySignedIn() {
        Screens.signUp();
        Screens.await(repository().postComment(1001, 0, "灯塔日志那段太吓人了"));
        // signed out, as the app's sign-out leaves it
        new AnimatorRenderFactory(RuntimeEnvironment.getApplication()).setUserId(-1);
        CommentActivity signedOut = open(1001);
        RecyclerView list = tab(signedOut, 0);
        Screens.run(100);
        // Signed out, a like starts the sign-in screen and leaves the comment unliked.
        DetailTesting.tap(list, DetailTesting.row(list, 0).findViewById(R.id.comment_item_like));
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertFalse(comments(list).get(0).liked);

        Screens.signUp();
        CommentActivity activity = open(1001);
        RecyclerView liked = tab(activity, 0);
        Screens.run(100);
        // The adapter's own comment object, so the asserts below see the like applied to it in
        // place.
        Comment comment = comments(liked).get(0);
        int votes = comment.voteCount;
        DetailTesting.tap(liked, DetailTesting.row(liked, 0).findViewById(R.id.comment_item_like));
        Screens.run(100);
        assertTrue(comment.liked);
        assertEquals(votes + 1, comment.voteCount);
        assertEquals(String.valueOf(votes + 1), ((IconTextView) DetailTesting.row(liked, 0).findViewById(R.id.comment_item_like)).getText().toString());
        // The server's vote count is read back until it shows the one new vote.
        Screens.waitUntil(() -> serverVotes(1001, comment.id) == votes + 1);

        // A second tap on an already liked comment changes neither the local count nor the
        // server's, even after 500 ms.
        DetailTesting.tap(liked, DetailTesting.row(liked, 0).findViewById(R.id.comment_item_like));
        Screens.run(500);
        assertEquals(votes + 1, comment.voteCount);
        assertEquals(votes + 1, serverVotes(1001, comment.id));
    }

    /**
     * Lists up to a thousand of the book's comments from the server, finds the one with the given
     * comment_id and returns its vote_count; it throws if the comment is not listed.
     */
    static int serverVotes(int bookId, String commentId) {
        for (JsonElement comment : DetailTesting.server("comment_list?limit=1000&book_id=" + bookId).getAsJsonArray()) {
            if (commentId.equals(comment.getAsJsonObject().get("comment_id").getAsString())) {
                return comment.getAsJsonObject().get("vote_count").getAsInt();
            }
        }
        throw new AssertionError("no comment " + commentId);
    }

    @Test
    public void writingFromAllCommentsAsksSignedOutUsersToSignIn() {
        // No signUp in this test, so the user starts signed out; writing then brings up the hint
        // dialog asking to sign in.
        CommentActivity signedOut = open(1003);
        signedOut.findViewById(R.id.comment_list_issue).performClick();
        Screens.run(100);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommonHintDialog);
        assertEquals("该操作需登录后才能继续，是否现在登录/注册？",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_hint_message)).getText().toString());

        Screens.signUp();
        CommentActivity activity = open(1003);
        activity.findViewById(R.id.comment_list_issue).performClick();
        Screens.run(100);
        // Signed in, the same button opens the comment dialog instead.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommentDialog);
    }
}
