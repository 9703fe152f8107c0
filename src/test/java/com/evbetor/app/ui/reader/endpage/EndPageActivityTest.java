/*
 * Checks the page shown after a book's last page, reached two ways: by reading book 1002 through
 * its three chapters until one more forward tap starts EndPageActivity, or by starting it for book
 * 1003 from a reader that only hosts the call. Each test waits for the page's views to fill before
 * asserting on them. It then taps the page's choices and checks which activity each one starts,
 * read from the next started intent.
 */
package com.evbetor.app.ui.reader.endpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.Screens;
import com.evbetor.app.ui.comment.CommentActivity;
import com.evbetor.app.ui.reader.ReaderActivity;
import com.evbetor.app.ui.reader.Reading;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The page after a book's last page.
 */
@RunWith(RobolectricTestRunner.class)
public class EndPageActivityTest {

    /**
     * Taps the centre of an already laid-out child. The child's left and top are relative to the
     * list, and the touch is dispatched to that same list, so the point lands inside the row.
     */
    private static void tapChild(ViewGroup list, int position) {
        View child = list.getChildAt(position);
        Reading.tap(list, child.getLeft() + child.getWidth() / 2f, child.getTop() + child.getHeight() / 2f);
    }

    /**
     * The class name of the next activity the app started, for checking which screen a button
     * opens.
     */
    private static String started() {
        return Screens.nextStarted().getComponent().getClassName();
    }

    @Test
    public void turningPastTheLastPageShowsTheBookWithChoicesALikeARewardACommentAndAShare() {
        Screens.signUp();
        ReaderActivity reader = Screens.open(Reading.link("reader/1002"));
        Reading.awaitChapter(reader, 1002001);
        // The first chapter takes two forward taps to leave and the second and third one each. The
        // tap after the third chapter's page starts the end page.
        Reading.tapNext(reader);
        Reading.tapNext(reader);
        Reading.awaitChapter(reader, 1002002);
        Reading.tapNext(reader);
        Reading.awaitChapter(reader, 1002003);
        Reading.tapNext(reader);
        EndPageActivity end = Screens.openNext();

        TextView title = end.findViewById(R.id.end_page_title);
        RecyclerView choices = end.findViewById(R.id.end_page_choice);
        // The title and at least two choices fill in after the activity opens, so both are awaited
        // before anything is asserted.
        Screens.waitUntil(() -> title.getText().length() > 0 && choices.getChildCount() >= 2);
        assertEquals("小镇面包房", title.getText());
        assertEquals("作品已完结,感谢您的支持!", ((TextView) end.findViewById(R.id.end_page_status)).getText());
        assertEquals("已完结", ((Toolbar) end.findViewById(R.id.end_page_toolbar)).getTitle());
        assertEquals(View.GONE, end.findViewById(R.id.end_page_author_book_container).getVisibility());
        assertEquals("灯塔守夜人", ((TextView) choices.getChildAt(0).findViewById(R.id.end_page_choice_title)).getText());

        end.findViewById(R.id.end_page_prise).performClick();
        Screens.waitUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        end.findViewById(R.id.end_page_reward).performClick();
        // The app runs 200 ms before the reward fragment is looked up by its tag, so that its
        // addition has taken effect.
        Screens.run(200);
        Fragment reward = end.getSupportFragmentManager().findFragmentByTag("RewardDialog");
        assertTrue(reward.isAdded());
        end.findViewById(R.id.end_page_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        end.findViewById(R.id.end_page_comment).performClick();
        assertEquals(CommentActivity.class.getName(), started());

        // The first choice is 灯塔守夜人, so tapping it starts the reader on book 1001.
        tapChild(choices, 0);
        Intent read = Screens.nextStarted();
        assertEquals(ReaderActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(1001, read.getIntExtra("book_id", -1));
    }

    @Test
    public void theAuthorsOtherBooksAreShownAndOpenInTheReader() {
        Activity reader = Screens.open(Reading.link("reader/1003"));
        // The reader is only the context for the start call; book 1003 is never read here.
        EndPageActivity.start(reader, 1003);
        EndPageActivity end = Screens.openNext();

        ViewGroup books = end.findViewById(R.id.end_page_author_books);
        Screens.waitUntil(() -> books.getChildCount() == 1);
        assertEquals(View.VISIBLE, end.findViewById(R.id.end_page_author_book_container).getVisibility());
        assertEquals("灯塔守夜人", ((TextView) books.getChildAt(0).findViewById(R.id.end_page_book_name)).getText());

        tapChild(books, 0);
        // The app runs for 400 ms after the tap, so that whatever the tap sets going has started
        // the reader before the intent is taken.
        Screens.run(400);
        Intent read = Screens.nextStarted();
        assertEquals(ReaderActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(1001, read.getIntExtra("book_id", -1));
    }
}
