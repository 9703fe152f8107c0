package com.evbetor.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.evbetor.server.EvbetorServer;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see the README): Android's part of launching the app, played by Robolectric,
 * as there is no device here. The server replacement starts first; then the application, and the
 * launcher activity or the activity that takes the app link given as the first argument. The main
 * looper runs for a few seconds while the app opens its next screens; then the texts on screen are
 * printed and a picture of it is written to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EvbetorApp.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) throws Exception {
        EvbetorServer.start();
        System.setProperty("evbetor.start.link", args.length > 0 ? args[0] : "");
        Result result = new JUnitCore().run(Request.method(Start.class, "launch"));
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private final List<Activity> activities = new ArrayList<>();

    @Test
    public void launch() throws Exception {
        EvbetorApp app = (EvbetorApp) RuntimeEnvironment.getApplication();
        // the device's clock reads the host's time, as the app's own calls of it do (Robolectric's
        // starts on 1970-01-01)
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // the user allows the storage the launcher asks for
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String link = System.getProperty("evbetor.start.link");
        Intent intent = link.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent("elritix.intent.action.NAVIGATION", Uri.parse(link))
                        .addCategory(Intent.CATEGORY_DEFAULT).addCategory(Intent.CATEGORY_BROWSABLE);
        open(intent);
        for (int i = 0; i < 80; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                open(next);
            }
        }
        Activity top = null;
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                top = activity;
            }
        }
        View screen = top.getWindow().getDecorView();
        System.out.println("== " + top.getClass().getName());
        Screens.texts(screen).stream().filter(text -> !text.isEmpty()).forEach(System.out::println);
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: target/screen.png");
    }

    private void open(Intent intent) {
        try {
            activities.add(Screens.open(intent));
        } catch (IllegalArgumentException e) {
            System.out.println("== " + e.getMessage());
        }
    }
}
