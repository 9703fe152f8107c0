/*
 * Exercises MainActivity against the in-process test server: tab switching, back handling, the
 * update check with its download and install, links to tabs and the new-user welfare offer.
 * tapTab, dialogSaying and shown read the live bottom bar, the shown dialogs and the fragment
 * container, so each assertion follows a real click. The update tests publish a release with
 * EvbetorServer.release before opening the screen and move SystemClock to host time, since the
 * once-a-day check compares the clock with the time stored under update. The After hook clears the
 * release for later tests.
 */
package com.evbetor.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.evbetor.app.R;
import com.evbetor.app.Screens;
import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.ui.accountcenter.AccountCenterFragment;
import com.evbetor.app.ui.authorization.LoginActivity;
import com.evbetor.app.ui.authorization.SignIn;
import com.evbetor.app.ui.bookrecommend.RecommendFragment;
import com.evbetor.app.ui.bookshelf.BookshelfFragment;
import com.evbetor.app.ui.bookstore.BookStoreFragment;
import com.evbetor.app.view.ExitDialog;
import com.evbetor.app.view.WelfareDialogFragment;
import com.evbetor.server.EvbetorServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void noNewRelease() {
        // Resets the server's release after each test, so a release one test publishes does not
        // show its dialog in the next.
        EvbetorServer.release(0, 0, null, null);
    }

    /** Taps the bottom bar's tab with this label. */
    private static void tapTab(MainActivity main, String label) {
        // The view found for the label need not be clickable itself, so the loop climbs to the
        // nearest ancestor that has a click listener, the tab item.
        View view = Screens.text(main.findViewById(R.id.bottom_navigation_bar), label);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Lets the work the click posted run for 100 ms before the caller inspects the screen.
        Screens.run(100);
    }

    /** The alert dialog on screen that shows this text. */
    private static AlertDialog dialogSaying(String text) {
        // The shown-dialogs list can still hold dismissed dialogs, hence the isShowing check. The
        // first showing AlertDialog with the text is returned, and null if there is none.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing() && Screens.text(dialog.getWindow().getDecorView(), text) != null) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    private static Fragment shown(MainActivity main) {
        // The page the selected tab currently shows is the fragment in the home container.
        return main.getSupportFragmentManager().findFragmentById(R.id.main_home_container);
    }

    @Test
    public void theMainScreenOpensOnTheRecommendTabWithTheServersBooksAndEachTabShowsItsPage() {
        MainActivity main = Screens.open(MainActivity.class);
        // The recommend page's books arrive from the server, so the test waits for one of their
        // titles to be on screen.
        Screens.waitUntil(() -> Screens.text(main.getWindow().getDecorView(), "灯塔守夜人") != null);
        assertTrue(shown(main) instanceof RecommendFragment);

        tapTab(main, "书架");
        assertTrue(shown(main) instanceof BookshelfFragment);
        tapTab(main, "书城");
        assertTrue(shown(main) instanceof BookStoreFragment);
        tapTab(main, "我的");
        assertTrue(shown(main) instanceof AccountCenterFragment);
        tapTab(main, "精品");
        assertTrue(shown(main) instanceof RecommendFragment);
        // Going back to the first tab must make its fragment visible again, not merely keep it
        // attached.
        assertTrue(shown(main).isVisible());
    }

    @Test
    public void reselectingATabScrollsItsPageBackToTheTop() {
        MainActivity main = Screens.open(MainActivity.class);
        tapTab(main, "书城");
        RecyclerView list = main.findViewById(R.id.book_store_banner);
        // The adapter must hold more than three items so that scrolling to the last one moves the
        // first visible position off 0.
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 3);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Screens.run(100);
        // If the first visible child's adapter position is above 0, the list has left the top.
        assertTrue(list.getChildAdapterPosition(list.getChildAt(0)) > 0);

        // Tapping the tab that is already selected is the reselect.
        tapTab(main, "书城");
        // The longer run leaves time for the scroll back to the top to finish before position 0 is
        // checked.
        Screens.run(1000);
        assertEquals(0, list.getChildAdapterPosition(list.getChildAt(0)));
    }

    @Test
    public void backAsksBeforeLeavingAndLeavesOnlyOnExit() {
        MainActivity main = Screens.open(MainActivity.class);

        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first back press shows an ExitDialog instead of finishing.
        assertTrue(dialog instanceof ExitDialog && dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.run(100);
        // The negative button only dismisses the dialog, and the activity keeps running.
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.run(100);
        // Only the positive button finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void backWithTheBarHiddenBringsTheBarBackInsteadOfAsking() {
        MainActivity main = Screens.open(MainActivity.class);
        BottomNavigationBar bar = main.findViewById(R.id.bottom_navigation_bar);
        bar.hide(false); // as scrolling a page down does

        main.onBackPressed();
        // Back restores the hidden bar and consumes the press, so no ExitDialog may appear among
        // the shown dialogs.
        assertFalse(bar.isHidden());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ExitDialog);
        }
    }

    /**
     * The device's clock (Android's dates) reads the host's time, as the app's own calls of
     * System.currentTimeMillis do here, some days later: Robolectric's starts on 1970-01-01, the
     * day of the app's "never checked" (0).
     */
    private static void clockReadsDaysLater(int days) {
        // days * 24 * 3600 is int arithmetic, and the 1000L makes the last product long. For days
        // = 1 the clock moves 86,400,000 ms past the host's current time.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + days * 24 * 3600 * 1000L);
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedFromTheServerAndInstalledWhenItsHashMatches() throws Exception {
        byte[] apk = "evbetor 2.0".getBytes();
        // Publishes a release whose apk is these bytes; the download below fetches them back from
        // the server.
        EvbetorServer.release(2, 1, "2.0", apk);
        // Zero days still sets the device clock to host time, so the app's stored last check of 0
        // lies well over a day behind and the check is due.
        clockReadsDaysLater(0);
        // as on a device, the public folders (Download) are on the external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Screens.open(MainActivity.class);
        // The check runs asynchronously after the screen opens, so the test waits for the offer
        // dialog to show.
        Screens.waitUntil(() -> dialogSaying("发现新版本") != null);
        AlertDialog offer = dialogSaying("发现新版本");

        // Accepting the offer must hand the apk download to the system download manager.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.run(100);

        // Android's part: the download manager fetches the apk and says the download is complete
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDownloads = shadowOf(downloads);
        // Exactly one request must be enqueued by that single accept.
        assertEquals(1, shadowDownloads.getRequestCount());
        long id;
        // An unfiltered query lists the enqueued downloads, and the first row's id is the download
        // to complete.
        try (Cursor enqueued = downloads.query(new DownloadManager.Query())) {
            assertTrue(enqueued.moveToFirst());
            id = enqueued.getLong(enqueued.getColumnIndex(DownloadManager.COLUMN_ID));
        }
        DownloadManager.Request request = shadowDownloads.getRequest(id);
        ShadowDownloadManager.ShadowRequest shadowRequest = Shadow.extract(request);
        byte[] fetched;
        // The bytes are really fetched from the request's server URI, so the file written below
        // holds what the server published.
        try (InputStream in = new URL(shadowRequest.getUri().toString()).openStream()) {
            fetched = in.readAllBytes();
        }
        File file = new File(shadowRequest.getDestination().getPath());
        // The destination file carries the release's version name, 2.0.
        assertEquals("Evbetor-2.0.apk", file.getName());
        // These are the same steps as a completed download in PackageInstallReceiverTest, except
        // that here the hash comes from the app's own update check rather than from the test.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), fetched);
        shadowRequest.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(app.getContentResolver()).registerInputStream(downloads.getUriForDownloadedFile(id), new ByteArrayInputStream(fetched));
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Idling the main looper delivers the broadcast to the receiver, which is expected to
        // start the installer.
        shadowOf(Looper.getMainLooper()).idle();

        Intent install = Screens.nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer must get the file provider's content URI for the apk, not a file path.
        assertEquals(Uri.parse("content://com.evbetor.app.provider/download/Evbetor-2.0.apk"), install.getData());
    }

    @Test
    public void belowTheMinimumVersionOnlyTheForcedUpdateIsOfferedAndDecliningItClosesTheApp() {
        // Publishes a release that the installed app falls below the minimum of, which must bring
        // up the forced dialog alone.
        EvbetorServer.release(3, 2, "3.0", "evbetor 3.0".getBytes());
        clockReadsDaysLater(0);
        MainActivity main = Screens.open(MainActivity.class);
        Screens.waitUntil(() -> dialogSaying("版本更新提示") != null);
        AlertDialog forced = dialogSaying("版本更新提示");
        // The ordinary offer must not show alongside the forced one.
        assertNull(dialogSaying("发现新版本"));

        // Back must leave the forced dialog on screen.
        forced.onBackPressed();
        assertTrue(forced.isShowing());
        // Declining the forced update finishes the main screen.
        forced.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.run(100);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theUpdateIsCheckedOnceADay() {
        EvbetorServer.release(2, 1, "2.0", "evbetor 2.0".getBytes());
        SharedPreferences preferences = app.getSharedPreferences("preference", Context.MODE_PRIVATE);
        clockReadsDaysLater(0);
        Screens.open(MainActivity.class);
        Screens.waitUntil(() -> dialogSaying("发现新版本") != null);
        dialogSaying("发现新版本").dismiss();
        // The time of the first check, kept under update in the "preference" file.
        long checked = preferences.getLong("update", 0);

        // Opening again on the same day must leave the stored time alone, which shows that no
        // second check ran.
        clockReadsDaysLater(0);
        Screens.open(MainActivity.class);
        assertEquals(checked, preferences.getLong("update", 0));

        // One day later the check is due again and offers the update once more.
        clockReadsDaysLater(1);
        Screens.open(MainActivity.class);
        Screens.waitUntil(() -> dialogSaying("发现新版本") != null);
    }

    @Test
    public void aLinkToATabOpensTheMainScreenOnItAndAnUnknownTabOnTheDefaultOne() {
        String home = "evbetor://evbetor.app/home/";
        // The store path segment picks the store tab.
        MainActivity store = Screens.open(new Intent("elritix.intent.action.NAVIGATION", Uri.parse(home + "store")).addCategory(Intent.CATEGORY_DEFAULT));
        Screens.run(100);
        assertTrue(shown(store) instanceof BookStoreFragment);

        // An unknown tab name falls back to the recommend page.
        MainActivity other = Screens.open(new Intent("elritix.intent.action.NAVIGATION", Uri.parse(home + "topic")).addCategory(Intent.CATEGORY_DEFAULT));
        Screens.run(100);
        assertTrue(shown(other) instanceof RecommendFragment);
    }

    @Test
    public void aNewUserIsOfferedTheWelfareOnceAndSigningUpFromItsButtonCreditsIt() {
        AppConfig.deviceId = UUID.randomUUID().toString(); // a new device, as the splash names it
        MainActivity main = Screens.open(MainActivity.class);
        // The welfare dialog is added by tag some time after the screen opens, so the test waits
        // for it to exist.
        Screens.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("hello welfare") != null);
        WelfareDialogFragment welfare = (WelfareDialogFragment) main.getSupportFragmentManager().findFragmentByTag("hello welfare");
        Screens.run(100);
        // The value shown here must match the credit later found on the account.
        assertEquals("100书券", ((TextView) welfare.getView().findViewById(R.id.welfare_value)).getText().toString());

        // The dialog's button leads to the login screen, where the sign-up happens.
        welfare.getView().findViewById(R.id.welfare_button).performClick();
        LoginActivity login = Screens.openNext();
        String phone = SignIn.newPhone();
        // Phone sign-up: submitting the phone reveals the register area, the chronometer requests
        // an SMS code, and password, nick and code then complete the registration.
        SignIn.tap(login, R.id.sign_in_phone);
        SignIn.type(login, R.id.mPhone, phone);
        SignIn.tap(login, R.id.mSubmit);
        Screens.waitUntil(() -> login.findViewById(R.id.mRegisterArea).isShown());
        SignIn.tap(login, R.id.mChronometer);
        // The server records the code it sends, and the test reads it back from there instead of
        // from an SMS.
        Screens.waitUntil(() -> EvbetorServer.smsCode(phone) != null);
        SignIn.type(login, R.id.mPassword, "secret");
        SignIn.type(login, R.id.mNickname, "夜读人");
        SignIn.type(login, R.id.mCode, EvbetorServer.smsCode(phone));
        SignIn.tap(login, R.id.mSubmit);
        Screens.waitUntil(login::isFinishing);

        // Opens the user tab fresh, where the credit must appear as the premium balance.
        MainActivity again = Screens.open(new Intent("elritix.intent.action.NAVIGATION", Uri.parse("evbetor://evbetor.app/home/user")));
        Screens.waitUntil(() -> "100".equals(((TextView) again.findViewById(R.id.account_center_premium)).getText().toString()));
        // The offer is shown only once per device, so it is absent on this second open.
        assertNull(again.getSupportFragmentManager().findFragmentByTag("hello welfare"));
    }
}
