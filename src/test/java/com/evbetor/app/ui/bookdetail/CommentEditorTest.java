/*
 * Checks that comments written in CommentDialog reach the server. Comments are opened three ways:
 * from a detail page's comment row, through the reader's CommentDialogLauncher with a chapter id,
 * and through CommentEditor, where the length limits are also checked. Each test signs up, types
 * and sends through write, waits for the published toast, and then looks the text up on the server
 * with postedOn. postedOn returns "" for a book comment, the chapter title for a chapter comment,
 * or null when the comment is not found. A nanoTime suffix keeps each text unique, so a lookup
 * only matches this run's comment.
 */
package com.evbetor.app.ui.bookdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.Screens;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentEditorTest {

    /** The server's comment of that text on the book (its chapter title, or "" for the book), or null. */
    static String postedOn(int bookId, String content) {
        for (JsonElement comment : DetailTesting.server("comment_list?limit=1000&book_id=" + bookId).getAsJsonArray()) {
            if (content.equals(comment.getAsJsonObject().get("content").getAsString())) {
                JsonElement chapter = comment.getAsJsonObject().get("chapter");
                // A comment with no chapter field, or with a JSON null one, is a comment on the
                // whole book and yields "".
                return chapter == null || chapter.isJsonNull() ? "" : chapter.getAsJsonObject().get("chapter_title").getAsString();
            }
        }
        return null;
    }

    static CommentDialog openedDialog() {
        // Runs the looper first, so a dialog shown from a click or a posted task has been created
        // before it is checked.
        Screens.run(100);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommentDialog);
        CommentDialog dialog = (CommentDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Types the text and taps send; the looper then runs (ButterKnife takes the next click only after it has). */
    static void write(CommentDialog dialog, String text) {
        ((TextView) dialog.findViewById(R.id.dialog_comment_edit)).setText(text);
        dialog.findViewById(R.id.dialog_comment_send).performClick();
        Screens.run(50);
    }

    @Test
    public void aCommentWrittenOnTheDetailPageReachesTheServer() {
        Screens.signUp();
        BookDetailActivity activity = BookDetailActivityTest.openLink(1002);
        RecyclerView list = activity.findViewById(R.id.book_detail_list);
        Screens.waitUntil(() -> list.getAdapter().getItemCount() > 0
                && ((BookDetailAdapter) list.getAdapter()).getData().get(0) instanceof BookDetailAdapter.CommentItem);
        Screens.run(100);

        DetailTesting.tap(list, DetailTesting.row(list, 0).findViewById(R.id.comment_item_edit));
        String content = "面包房的故事真暖 " + System.nanoTime();
        write(openedDialog(), content);

        Screens.waitUntil(() -> "评论已发表".equals(ShadowToast.getTextOfLatestToast()));
        // "" means the comment was stored on the book itself, not on a chapter.
        assertEquals("", postedOn(1002, content));
    }

    @Test
    public void theReadersCommentBoxPostsOnTheChapterBeingRead() {
        Screens.signUp();
        BookDetailActivity activity = BookDetailActivityTest.openLink(1003);

        // Opens the editor the way the reader does, for chapter 1003002. The check below compares
        // only the first three characters of the title, because the server's chapter title may
        // carry more after them.
        CommentDialogLauncher.instance.create(activity).show(1003, 1003002);
        String content = "导航电脑的冷笑话 " + System.nanoTime();
        write(openedDialog(), content);

        Screens.waitUntil(() -> "评论已发表".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("第二章", postedOn(1003, content).substring(0, 3));
    }

    @Test
    public void aCommentTakesFiveToTwoHundredCharacters() {
        Screens.signUp();
        BookDetailActivity activity = BookDetailActivityTest.openLink(1001);
        CommentEditor.Companion.with(activity).open(1001, 0);
        CommentDialog dialog = openedDialog();
        TextView edit = dialog.findViewById(R.id.dialog_comment_edit);
        TextView count = dialog.findViewById(R.id.dialog_comment_count);

        // Three fixed characters plus one digit from nanoTime % 10 make exactly 4 characters.
        // Sending them is refused with a toast, while the dialog stays open with the text and
        // shows 4/200.
        String four = "太短了" + (System.nanoTime() % 10);
        write(dialog, four);
        assertEquals("请输入内容后再发送,不少于5个字符", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(four, edit.getText().toString());
        assertEquals("4/200", count.getText().toString());

        // Four-character chunks are appended until the text reaches 210 or more, which gives 212
        // characters. The field keeps only 200 of them, and the counter reads 200/200.
        StringBuilder longer = new StringBuilder();
        while (longer.length() < 210) {
            longer.append("灯塔的光");
        }
        edit.setText(longer);
        Screens.run(50);
        assertEquals(200, edit.getText().length());
        assertEquals("200/200", count.getText().toString());

        // nanoTime % 90 + 10 is always a two-digit number from 10 to 99, so the text has exactly 5
        // characters, the smallest length that is accepted.
        String five = "守夜人" + (System.nanoTime() % 90 + 10);
        write(dialog, five);
        assertFalse(dialog.isShowing());
        Screens.waitUntil(() -> "评论已发表".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", postedOn(1001, five));
        // The refused four-character text never reached the server.
        assertEquals(null, postedOn(1001, four));
    }
}
