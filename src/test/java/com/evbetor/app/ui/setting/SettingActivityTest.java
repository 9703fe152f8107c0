/*
 * Robolectric tests that drive the settings screens the way a user does and check both the visible
 * text and what was stored in the repository, in Paper storage or on the test server. Each test
 * reaches SettingActivity through the account centre's toolbar menu, except the feedback test,
 * which uses the account centre's feedback entry. Background work is waited out with
 * Screens.waitUntil, Screens.await and Screens.run, so assertions read results only after that
 * work has finished. Two tests build the activity with an ActivityController instead of
 * Screens.openNext, so they can pause, resume or destroy it at a chosen moment.
 */
package com.evbetor.app.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.Screens;
import com.evbetor.app.common.config.FlipAnimation;
import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Update;
import com.evbetor.app.data.source.local.AnimatorRenderFactory;
import com.evbetor.app.ui.MainActivity;
import com.evbetor.app.ui.accountcenter.AccountCenterFragmentTest;
import com.evbetor.server.EvbetorServer;

import io.paperdb.Paper;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static DataRepository repository() {
        return RepositoryProvider.getRepository(RuntimeEnvironment.getApplication());
    }

    /** The account centre's toolbar item "设置" opens the settings. */
    private static SettingActivity openSettings() {
        MainActivity main = AccountCenterFragmentTest.openAccountCentre();
        Toolbar toolbar = main.findViewById(R.id.account_center_toolbar);
        // Firing the menu item by its id runs the same handler a tap would, and Screens.openNext
        // then hands back the activity that handler started.
        toolbar.getMenu().performIdentifierAction(R.id.account_center_settings, 0);
        return Screens.openNext();
    }

    /**
     * Casts without a check, so an id that is not a TextView throws ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theSettingsTurnPushOffChooseTheFlipClearTheBooksAndShowAbout() {
        // a book's cached chapter, as the reader keeps it
        Paper.book("1001").write("1001001", "灯塔".repeat(2000));
        SettingActivity settings = openSettings();
        // Built on the settings activity's context, so the push change is checked against what was
        // stored and not against the switch itself.
        AnimatorRenderFactory stored = new AnimatorRenderFactory(settings);

        SwitchCompat push = settings.findViewById(R.id.setting_receive_push);
        // Push is on when the screen opens; a single click turns it off, and the stored flag
        // follows at once with no wait.
        assertTrue(push.isChecked());
        push.performClick();
        assertFalse(stored.isReceivePush());

        settings.findViewById(R.id.setting_flip_animation).performClick();
        // The flip choice opens a dialog; picking the translation entry both relabels the setting
        // row and stores FlipAnimation.TRANSLATION in the repository.
        Dialog flip = ShadowDialog.getLatestDialog();
        flip.findViewById(R.id.translation).performClick();
        assertEquals("平移", text(settings, R.id.setting_flip_value));
        assertEquals(FlipAnimation.TRANSLATION, repository().getFlipAnimation());

        // The cache size is filled in asynchronously, so the test waits for any text; the chapter
        // written above keeps it from starting with 0.
        Screens.waitUntil(() -> !text(settings, R.id.setting_book_cache_size).isEmpty());
        assertFalse(text(settings, R.id.setting_book_cache_size).startsWith("0"));
        settings.findViewById(R.id.setting_clear_book_cache).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitUntil(() -> text(settings, R.id.setting_book_cache_size).equals("0KB"));
        assertTrue(Paper.book("1001").getAllKeys().isEmpty());

        settings.findViewById(R.id.setting_about).performClick();
        Activity about = Screens.openNext();
        // Only the start of the about screen's version text is fixed, up to its last opening
        // parenthesis.
        assertTrue(text(about, R.id.about_version).startsWith("Ver 1.0.0-build(050644f)("));
    }

    @Test
    public void theAutoSubscribeListShowsTheBooksWhoseSwitchIsOnAndTurnsThemOff() {
        // Each book is fetched first so the repository holds it before two of the three are marked
        // favourite; the list below then shows two rows, one per favourite.
        Screens.await(repository().getBook(1001));
        Screens.await(repository().getBook(1002));
        Screens.await(repository().getBook(1003));
        Screens.await(repository().setBookFavorite(1001, true));
        Screens.await(repository().setBookFavorite(1003, true));
        SettingActivity settings = openSettings();

        settings.findViewById(R.id.setting_subscribe).performClick();
        // Built from the started intent with a controller rather than opened, so the same activity
        // can later be paused and resumed.
        ActivityController<SubscribeSettingActivity> controller =
                Robolectric.buildActivity(SubscribeSettingActivity.class, Screens.nextStarted()).setup();
        RecyclerView books = controller.get().findViewById(R.id.auto_subscribe_list);
        // Rows are bound asynchronously, and waiting on the child count avoids reading an empty
        // RecyclerView.
        Screens.waitUntil(() -> books.getChildCount() == 2);
        assertEquals("星图测绘师", ((TextView) books.getChildAt(0).findViewById(R.id.auto_subscribe_name)).getText().toString());
        SwitchCompat autoSubscribe = books.getChildAt(0).findViewById(R.id.auto_subscribe_switch);
        assertTrue(autoSubscribe.isChecked());

        autoSubscribe.performClick();
        // Turning the switch off is saved in the background; 200 ms of run time lets that finish
        // before the repository is read.
        Screens.run(200);
        assertEquals(1, Screens.await(repository().getRecommendBooks()).size());
        // coming back, the list is read again: the row turned off now shows the other book
        controller.pause().resume();
        Screens.waitUntil(() -> books.getChildCount() == 1);
        assertEquals(1, Screens.await(repository().getRecommendBooks()).size());
    }

    @Test
    public void anUpdateFoundAfterTheSettingsClosedOpensNoDialog() throws ReflectiveOperationException {
        // The test server publishes a release with version code 2, for the update check to find.
        EvbetorServer.release(2, 1, "2.0", "evbetor 2.0".getBytes());
        MainActivity main = AccountCenterFragmentTest.openAccountCentre();
        ((Toolbar) main.findViewById(R.id.account_center_toolbar)).getMenu().performIdentifierAction(R.id.account_center_settings, 0);
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, Screens.nextStarted()).setup();
        Update[] found = new Update[1];
        // The CacheManager is held in a private field and reached by reflection under the name
        // cacheManager; renaming that field makes this lookup throw NoSuchFieldException.
        Field cacheManager = SettingActivity.class.getDeclaredField("cacheManager");
        cacheManager.setAccessible(true);
        ((CacheManager) cacheManager.get(controller.get())).observeUpdate().subscribe(result -> found[0] = result.getData());

        controller.get().findViewById(R.id.setting_update).performClick();
        // Destroying the screen right after the click makes the check's answer arrive after the
        // screen has closed.
        controller.pause().stop().destroy();
        // the screen's own check comes back after it closed, and is told to the screen first
        Screens.waitUntil(() -> found[0] != null);
        assertEquals(2, found[0].versionCode);
        Screens.run(200);
        // Every dialog shown so far is searched for the new-version text, and none may contain it.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertNull(Screens.text(dialog.getWindow().getDecorView(), "发现新版本"));
        }
    }

    @Test
    public void feedbackIsRefusedWhenBlankAndSentOtherwise() throws InterruptedException {
        MainActivity main = AccountCenterFragmentTest.openAccountCentre();
        main.findViewById(R.id.account_center_feedback).performClick();
        FeedbackActivity feedback = Screens.openNext();
        TextView content = feedback.findViewById(R.id.feedback_content);

        // Whitespace alone counts as blank and is refused with a toast.
        content.setText("   ");
        feedback.findViewById(R.id.feedback_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        Thread.sleep(500); // the button takes one click in 400 ms
        content.setText("翻页有时会卡住");
        feedback.findViewById(R.id.feedback_submit).performClick();
        // Sending finishes the screen, and only after that is the server's feedback list checked.
        Screens.waitUntil(feedback::isFinishing);
        assertTrue(EvbetorServer.feedbacks().contains("翻页有时会卡住"));
    }
}
