/*
 * Robolectric tests of the launch screen's flow from the launcher intent: asking for storage
 * permission or explaining it first, showing the server's advertising with a skip countdown, and
 * leaving for the main screen, a book's detail or a web page. launchToTheAdvertising is the shared
 * path for tests that need the advertising on screen: it stores the server's advertising first and
 * grants storage, so no permission request gets in the way. Permission answers are delivered by
 * calling onRequestPermissionsResult directly with request code 1, and dialogs are read through
 * ShadowDialog. The last test changes the package's install and update times so that the launch
 * takes the upgrade branch instead.
 */
package com.evbetor.app.ui.splash;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.Screens;
import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Advertising;
import com.evbetor.app.ui.MainActivity;
import com.evbetor.app.ui.bookdetail.BookDetailActivity;
import com.evbetor.app.ui.common.SearchableWebActivity;
import com.evbetor.server.EvbetorServer;

import io.paperdb.Paper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The user starts the app from the launcher. */
    private SplashActivity launch() {
        // Opens whatever activity the package's launcher intent resolves to, so the manifest's
        // launcher entry is exercised too.
        return Screens.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Started with the storage allowed, until the advertising shows its countdown. */
    private SplashActivity launchToTheAdvertising() {
        // the server's advertising stored first, so that the app has it when its second has passed
        Screens.await(RepositoryProvider.getRepository(app).getAdvertising().skip(1));
        // Granted before the launch, so the splash goes past the permission step without making a
        // request.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = launch();
        TextView countdown = splash.findViewById(R.id.chronometer);
        // The countdown becomes visible only once the advertising is in place and the timer has
        // written its text, so the wait checks both.
        Screens.waitUntil(() -> countdown.getVisibility() == View.VISIBLE && countdown.length() > 0);
        return splash;
    }

    @Test
    public void firstStartAsksForStorageThenShowsTheServersAdvertisingWhoseCountdownTapGoesToTheMainScreen() {
        AppConfig.deviceId = null; // a new process has none
        SplashActivity splash = launch();
        // With no grant, the start asks for exactly the storage permission, which Robolectric
        // records as an ACTION_REQUEST_PERMISSIONS intent.
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, Screens.nextStarted().getAction());
        // The advertising is fetched into Paper's cache book even while the permission answer is
        // still pending.
        Screens.waitUntil(() -> Paper.book("cache").exist("splash-advertising"));

        // the user allows it
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // The user's answer is passed in by hand with request code 1, as the system would pass it,
        // and the device id is set by the time the call returns.
        splash.onRequestPermissionsResult(1, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(AppConfig.deviceId);
        TextView countdown = splash.findViewById(R.id.chronometer);
        Screens.waitUntil(() -> countdown.getVisibility() == View.VISIBLE && countdown.length() > 0);
        // The label holds a single digit from 0 to 3, so the countdown starts at no more than 3
        // seconds.
        assertTrue(countdown.getText().toString().matches("跳过 [0-3] s"));

        countdown.performClick();
        // Tapping the countdown skips straight to MainActivity and finishes the splash.
        assertEquals(MainActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusingTheStorageExplainsWhyThenOffersTheSettingsAndCancellingLeaves() {
        SplashActivity splash = launch();
        String[] storage = {WRITE_EXTERNAL_STORAGE};
        // A denial while Android asks for no rationale brings up the explanation dialog, with the
        // permission notice and its reason among its texts.
        splash.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog explanation = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(explanation.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("权限提示")));
        assertTrue(Screens.texts(explanation.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("保存下载的书籍")));

        explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.run(100);
        // The positive button opens this app's details page in the system settings, addressed with
        // a package: URI.
        Intent settings = Screens.nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // A second denial shows the dialog again, and cancelling it instead of pressing a button
        // finishes the splash.
        splash.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowDialog.getLatestDialog().cancel();
        Screens.run(100);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void afterARefusalThatAndroidSaysToExplainTheStartExplainsBeforeAskingAgain() {
        // When Android reports that a rationale should be shown, the start shows the explanation
        // before any request and asks only after the positive button.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        SplashActivity splash = launch();
        assertEquals(null, shadowOf(splash).getLastRequestedPermission());
        AlertDialog explanation = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(explanation.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("拒绝该权限会使得应用无法运行")));

        explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.run(100);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void tappingTheAdvertisingOfABookOpensItsDetail() {
        SplashActivity splash = launchToTheAdvertising();

        // The advertising stored by launchToTheAdvertising points at a book, so a tap finishes the
        // splash and opens that book's detail, whose title arrives asynchronously.
        splash.findViewById(R.id.splash_image).performClick();
        assertTrue(splash.isFinishing());
        BookDetailActivity detail = Screens.openNext();
        Screens.waitUntil(() -> Screens.texts(detail.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("灯塔守夜人")));
    }

    @Test
    public void tappingTheAdvertisingOfALinkOpensTheLinkOverTheMainScreen() {
        SplashActivity splash = launchToTheAdvertising();
        // A LINK advertising with a URL on the test server replaces the stored one through the
        // view tag that the click reads.
        Advertising link = new Advertising();
        link.type = "LINK";
        link.url = System.getProperty(EvbetorServer.PROPERTY) + "pay/index/v3";
        // as loadAdvertising keeps an advertising of this type
        splash.findViewById(R.id.splash_image).setTag(R.id.splash_subject_image, link);

        splash.findViewById(R.id.splash_image).performClick();
        assertTrue(splash.isFinishing());
        SearchableWebActivity page = Screens.openNext();
        // The first child of the page's content view is its WebView, and the last URL it loaded
        // must be the advertising's URL.
        assertEquals(link.url, shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
        // beneath it
        assertEquals(MainActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void anInstallOverAnEarlierVersionMigratesItsReadHistoryOnceInsteadOfTheAdvertising() {
        DataRepository repository = RepositoryProvider.getRepository(app);
        repository.saveReadProgress(1002, 1002001, "第一章", 0);
        // An upgrade install is simulated by making the last update time, 2000, later than the
        // first install time, 1000.
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.firstInstallTime = 1000;
        installed.lastUpdateTime = 2000;
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);

        SplashActivity splash = launch();
        // On this path the splash finishes by itself and goes to MainActivity without showing the
        // countdown, which stays INVISIBLE.
        Screens.waitUntil(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.chronometer).getVisibility());
        // Reading progress for book 1002 was saved before the launch, yet after the migration the
        // repository's book history reads as empty.
        assertTrue(Screens.await(repository.getBookHistory().toObservable()).isEmpty());

        // A second launch reaches the advertising again, so the migration runs only once.
        launchToTheAdvertising();
    }
}
