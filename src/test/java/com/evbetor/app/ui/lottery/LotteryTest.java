package com.evbetor.app.ui.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.Screens;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.ui.bookdetail.BookDetailActivity;
import com.evbetor.app.ui.bookstore.Touch;
import com.evbetor.app.ui.lottery.widget.LotteryFlipLayout;
import com.evbetor.app.view.CommonHintDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LotteryTest {

    private static Intent link() {
        // The DEFAULT and BROWSABLE categories let the intent resolve the way a browser link
        // would.
        return new Intent("elritix.intent.action.NAVIGATION", Uri.parse("evbetor://evbetor.app/lottery"))
                .addCategory(Intent.CATEGORY_DEFAULT).addCategory(Intent.CATEGORY_BROWSABLE);
    }

    /** The draw's dialog, once it shows. */
    private static LotteryFlipFragment flipOf(LotteryActivity activity) {
        // This fragment is tagged with its simple class name, unlike the coupon dialog's full
        // name.
        String tag = LotteryFlipFragment.class.getSimpleName();
        Screens.waitUntil(() -> {
            LotteryFlipFragment flip = (LotteryFlipFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            // isShown is true only when the view and all its ancestors are visible, so the wait
            // covers the dialog actually being on screen, not just added.
            return flip != null && flip.getView() != null && flip.getView().isShown();
        });
        return (LotteryFlipFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void aSignedInUserDrawsOneOfThreeCardsAndThePageTurnsSignedIn() {
        Screens.signUp();
        LotteryActivity activity = Screens.open(link());
        TextView status = activity.findViewById(R.id.lottery_status);
        View button = activity.findViewById(R.id.lottery_button);
        RecyclerView books = activity.findViewById(R.id.lottery_recommends_list);
        // Waits for both the recommendations and the status text, because they arrive separately
        // and the button is checked only after both.
        Screens.waitUntil(() -> books.getAdapter().getItemCount() > 0 && "签到".equals(status.getText().toString()));
        assertTrue(button.isEnabled());

        button.performClick();
        LotteryFlipFragment flip = flipOf(activity);
        LotteryFlipLayout cards = flip.getView().findViewById(R.id.lottery_flip_parent);
        // Taps the middle of the three cards. The prize text is then expected to quote
        // lottery_item_1, the middle card's label.
        Touch.tap(cards.getChildAt(1));
        TextView desc = flip.getView().findViewById(R.id.lottery_desc);
        Screens.waitUntil(() -> desc.getText().toString().startsWith("恭喜您获得了"));
        TextView middle = flip.getView().findViewById(R.id.lottery_item_1);
        assertEquals("恭喜您获得了" + middle.getText() + "书券", desc.getText().toString());
        View info = flip.getView().findViewById(R.id.lottery_flip_info_container);
        // The info area becomes visible after the result text. The submit button inside it is used
        // next.
        Screens.waitUntil(() -> info.getVisibility() == View.VISIBLE);

        flip.getView().findViewById(R.id.lottery_flip_submit).performClick();
        Screens.waitUntil(() -> "已签到".equals(status.getText().toString()));
        // After submitting, the status text changes and the button is disabled, so a second draw
        // cannot start from this screen.
        assertFalse(button.isEnabled());
    }

    @Test
    public void signedOutTheBooksOpenTheirDetailAndTheButtonAsksForSignInAndNoDrawOpens() {
        LotteryActivity activity = Screens.open(link());
        RecyclerView books = activity.findViewById(R.id.lottery_recommends_list);
        // Waits until a list row shows the book's title, then taps that row. The detail intent
        // must carry book id 1004.
        Screens.waitUntil(() -> Screens.text(books, "旧书店的猫") != null);
        Touch.tap(Screens.text(books, "旧书店的猫"));
        Intent detail = Screens.nextStarted();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1004, detail.getIntExtra("book_id", 0));

        activity.findViewById(R.id.lottery_button).performClick();
        Screens.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonHintDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // Signed out, the button shows only the hint dialog, and no flip fragment is added.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(LotteryFlipFragment.class.getSimpleName()));
    }

    @Test
    public void aDrawAfterTheDaysDrawIsRefusedByTheServerAndSaysSo() {
        Screens.signUp();
        LotteryActivity activity = Screens.open(link());
        TextView status = activity.findViewById(R.id.lottery_status);
        Screens.waitUntil(() -> "签到".equals(status.getText().toString()));
        activity.findViewById(R.id.lottery_button).performClick();
        LotteryFlipFragment flip = flipOf(activity);
        // meanwhile the day's draw is taken elsewhere (another device of the same account)
        Screens.await(RepositoryProvider.getRepository(activity).getLottery(0));

        // The repository call above took the day's draw before this tap, so the server refuses it.
        // The description stays empty, and a toast explains why.
        Touch.tap(((LotteryFlipLayout) flip.getView().findViewById(R.id.lottery_flip_parent)).getChildAt(0));
        Screens.waitUntil(() -> "今日您已签到".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) flip.getView().findViewById(R.id.lottery_desc)).getText().toString());
    }
}
