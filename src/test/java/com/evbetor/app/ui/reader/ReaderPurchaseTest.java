/*
 * Robolectric tests of buying paid chapters of book 1001 as the reader reaches them. They turn
 * from the second chapter, pick a chapter in the index, use auto-subscribe, or buy in a batch from
 * the reader's menu. Balances are read through the repository. By the asserts, a recharge gives
 * 600 coins and 100 vouchers, spendWelfare leaves 0 of each, and a paid chapter costs 20 coins.
 * The last test holds the server's answer until the batch sheet is gone, catching anything that
 * reaches RxJava's global error handler.
 */
package com.evbetor.app.ui.reader;

import static com.evbetor.app.ui.reader.Reading.awaitChapter;
import static com.evbetor.app.ui.reader.Reading.dialogText;
import static com.evbetor.app.ui.reader.Reading.frames;
import static com.evbetor.app.ui.reader.Reading.link;
import static com.evbetor.app.ui.reader.Reading.page;
import static com.evbetor.app.ui.reader.Reading.tapMiddle;
import static com.evbetor.app.ui.reader.Reading.tapNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evbetor.app.HeldAnswer;
import com.evbetor.app.R;
import com.evbetor.app.Screens;
import com.evbetor.app.data.source.remote.RemoteDataSource;
import com.evbetor.app.ui.authorization.LoginActivity;
import com.evbetor.app.ui.payment.PayActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Paid chapters of a book (1001: chapters 3 and 4, 20 coins each) as the reader turns to them.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderPurchaseTest {

    /** Opens book 1001 and turns to its last free chapter, the second. */
    private static ReaderActivity readToTheSecondChapter() {
        // The first chapter has two pages, so two taps from its first page reach the second
        // chapter, the last free one.
        ReaderActivity reader = Screens.open(link("reader/1001"));
        awaitChapter(reader, 1001001);
        tapNext(reader);
        tapNext(reader);
        awaitChapter(reader, 1001002);
        return reader;
    }

    /**
     * Compares only the component class of the next started intent.
     */
    private static void assertStarted(Class<?> activity) {
        Intent next = Screens.nextStarted();
        assertEquals(activity.getName(), next.getComponent().getClassName());
    }

    private static int balance() {
        return Screens.await(Reading.repository().getSurplus()).getCoin();
    }

    @Test
    public void aPaidChapterAsksASignedOutReaderToSignIn() {
        ReaderActivity reader = readToTheSecondChapter();
        // From the free second chapter, the next tap runs into paid chapter 3.
        tapNext(reader);

        assertEquals("该操作需登录后才能继续，是否现在登录/注册？", dialogText(R.id.dialog_hint_message));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_hint_positive).performClick();
        assertStarted(LoginActivity.class);
        // Signing in is only offered; the reader stays on chapter 2.
        assertEquals(1001002, page(reader).getCurrentChapterId());
    }

    @Test
    public void aPaidChapterTheServerAnswers10501OffersARechargeAndOpensOnceBought() {
        Screens.signUp();
        // With balance at zero, the subscribe dialog offers "立即充值" (recharge now) rather than
        // confirmation.
        Reading.spendWelfare();
        ReaderActivity reader = readToTheSecondChapter();
        tapNext(reader);
        Reading.until(reader, () -> "立即充值".equals(dialogText(R.id.subscribe_return)));
        assertEquals("此章节为VIP章节，需订阅后阅读", dialogText(R.id.subscribe_hint));
        assertEquals("单价：20书币", dialogText(R.id.subscribe_display_price));
        assertEquals("余额：0书币 0书券", dialogText(R.id.subscribe_display_surplus));
        ShadowDialog.getLatestDialog().findViewById(R.id.subscribe_return).performClick();
        assertStarted(PayActivity.class);

        Reading.recharge();
        // The old dialog is closed so the next tap opens a fresh one that reads the new balance.
        ShadowDialog.getLatestDialog().dismiss();
        tapNext(reader);
        Reading.until(reader, () -> "确认订阅".equals(dialogText(R.id.subscribe_return)));
        ShadowDialog.getLatestDialog().findViewById(R.id.subscribe_return).performClick();

        awaitChapter(reader, 1001003);
        // 600 − 20 = 580 coins after buying one chapter, with the vouchers not counted in this
        // balance.
        assertEquals(580, balance());
    }

    @Test
    public void aPaidChapterPickedInTheIndexIsOfferedAndOpensOnceBought() {
        Screens.signUp();
        Reading.recharge();
        ReaderActivity reader = Screens.open(link("reader/1001"));
        awaitChapter(reader, 1001001);
        tapMiddle(reader);
        reader.findViewById(R.id.reader_controller_index).performClick();
        frames(reader, 1200);

        // Index item 3 is chapter 4, which is paid.
        Reading.tapItem(reader.findViewById(R.id.reader_index), 3);
        Reading.until(reader, () -> "确认订阅".equals(dialogText(R.id.subscribe_return)));
        assertEquals("余额：600书币 100书券", dialogText(R.id.subscribe_display_surplus));
        ShadowDialog.getLatestDialog().findViewById(R.id.subscribe_return).performClick();

        awaitChapter(reader, 1001004);
        assertEquals("第四章 海图之外 第1页", Reading.indicator(reader));
        assertEquals(580, balance());
    }

    @Test
    public void anAutoSubscribedPaidChapterTheBalanceCannotPayIsAnswered11601WithARechargeHint() {
        Screens.signUp();
        Reading.spendWelfare();
        ReaderActivity reader = readToTheSecondChapter();
        tapMiddle(reader);
        // The switch sits in the format menu opened by the middle tap, so the next paid chapter is
        // bought without a dialog.
        reader.findViewById(R.id.format_menu_auto_subscribe).performClick();

        tapNext(reader);
        // With no coins the automatic purchase fails; a toast and a recharge hint are shown, and
        // the reader stays on chapter 2.
        Reading.until(reader, () -> "余额不足，请充值".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("您的剩余书币不足啦，现在马上充值吗？", dialogText(R.id.dialog_hint_message));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_hint_positive).performClick();
        assertStarted(PayActivity.class);
        assertEquals(1001002, page(reader).getCurrentChapterId());
    }

    @Test
    public void batchSubscribingBuysTheChaptersChosenWithTheServersAnswer() {
        Screens.signUp();
        Reading.spendWelfare();
        ReaderActivity reader = openTheFirstBooksMenu();

        View sheet = subscribeTenChapters(reader);
        assertEquals("第一章 调令", ((TextView) sheet.findViewById(R.id.batch_subscribe_hint)).getText());
        TextView display = sheet.findViewById(R.id.batch_subscribe_display);
        // The display fills only when the server answers, hence the wait for non-empty text.
        Screens.waitUntil(() -> display.getText().length() > 0);
        assertEquals("余额不足，请充值", display.getText());
        sheet.findViewById(R.id.batch_subscribe_button).performClick();
        Screens.run(100);
        assertStarted(PayActivity.class);

        Reading.recharge();
        Screens.run(300);
        View again = subscribeTenChapters(reader);
        TextView result = again.findViewById(R.id.batch_subscribe_display);
        Screens.waitUntil(() -> result.getText().length() > 0);
        // Ten chapters were chosen, but only chapters 3 and 4 are paid: 2 × 20 = 40 coins, leaving
        // 560.
        assertEquals("已订阅至第四章 海图之外，共花费40书币", result.getText());
        assertEquals(560, balance());
    }

    @Test
    public void closingTheBatchSheetBeforeTheServerAnswersLeavesItsAnswerUnshown() {
        List<Throwable> unhandled = new ArrayList<>();
        // Errors that reach RxJava's global handler are collected here; an empty list at the end
        // means none slipped through.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        try {
            Screens.signUp();
            Reading.recharge();
            ReaderActivity reader = openTheFirstBooksMenu();
            View sheet = subscribeTenChapters(reader);
            HeldAnswer answer = new HeldAnswer();
            Screens.waitUntil(() -> sheet.findViewById(R.id.batch_subscribe_loading_layout).isShown());

            // the server has sold the chapters, and its answer is held back
            RemoteDataSource server = new RemoteDataSource();
            // Polls the server up to 100 times, 50 ms apart (about 5 s), until the balance shows
            // the 40-coin sale.
            for (int i = 0; i < 100 && server.getSurplus().blockingFirst().getCoin() != 560; i++) {
                LockSupport.parkNanos(50_000_000L);
            }
            ((DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("BatchSubscribeDialog")).dismiss();
            // Makes the dismissal complete before the held answer is released, so the answer
            // reaches a sheet that is already gone.
            reader.getSupportFragmentManager().executePendingTransactions();
            answer.letGo();
            // The purchase still stands on the server after the sheet is closed.
            assertEquals(560, balance());
            assertEquals(Collections.emptyList(), unhandled);
        } finally {
            // Resets both plugin sets even on failure, so the collecting handler never carries
            // into other tests.
            RxAndroidPlugins.reset();
            RxJavaPlugins.reset();
        }
    }

    /** Opens book 1001 in the reader and its menu, which offers the batch purchase. */
    private static ReaderActivity openTheFirstBooksMenu() {
        ReaderActivity reader = Screens.open(link("reader/1001"));
        awaitChapter(reader, 1001001);
        // The batch-buy entry is shown only once it becomes visible; clicking it earlier would be
        // on a hidden view.
        Reading.until(reader, () -> reader.findViewById(R.id.reader_buy).getVisibility() == View.VISIBLE);
        tapMiddle(reader);
        return reader;
    }

    /** Opens the batch sheet from the menu and confirms ten chapters; the sheet. */
    private static View subscribeTenChapters(ReaderActivity reader) {
        // The batch sheet is opened from the buy button, then given 300 ms to attach before it is
        // looked up.
        reader.findViewById(R.id.reader_buy).performClick();
        Screens.run(300);
        View sheet = batchSheet(reader);
        ((RadioGroup) sheet.findViewById(R.id.batch_subscribe_chapter_sum)).check(R.id.batch_subscribe_10);
        sheet.findViewById(R.id.batch_subscribe_confirm).performClick();
        return sheet;
    }

    private static View batchSheet(ReaderActivity reader) {
        Fragment sheet = reader.getSupportFragmentManager().findFragmentByTag("BatchSubscribeDialog");
        // Fails if the sheet fragment was not added, before its view is used.
        assertTrue(sheet.isAdded());
        return sheet.getView();
    }
}
