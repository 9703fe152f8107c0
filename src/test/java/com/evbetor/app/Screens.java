package com.evbetor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.User;
import com.evbetor.server.EvbetorServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Android's part in a test of the app's screens: starting the activity an intent names or takes,
 * as the activity manager does, and running the main looper while the app's background work
 * (network on RxJava's threads) comes back to it.
 */
public final class Screens {
    private Screens() {
    }

    /** Starts and shows the activity that the intent names, or that takes it (an app link). */
    public static <T extends Activity> T open(Intent intent) {
        String name;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                throw new IllegalArgumentException("no activity takes " + intent);
            }
            name = info.activityInfo.name;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) Class.forName(name);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static <T extends Activity> T open(Class<T> type) {
        return open(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The next activity the app started (the intent it gave), or null when it started none. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the next activity the app started; fails when it started none. */
    public static <T extends Activity> T openNext() {
        Intent intent = nextStarted();
        if (intent == null) {
            throw new AssertionError("the app started no activity");
        }
        return open(intent);
    }

    /** Runs the main looper until the condition holds; fails after five seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("the app did not get there in five seconds");
    }

    /** Runs the main looper for the given time of the app's clock, the background threads alongside. */
    public static void run(long millis) {
        for (long done = 0; done < millis; done += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static long phones = System.nanoTime() % 100000000L;

    /** The shown text view under root whose text is the given one, or null. */
    public static TextView text(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the shown text views under root, in order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root.isShown() && root instanceof TextView) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root.isShown() && root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The first value of a call of the app's, the main looper running meanwhile (it may answer there). */
    public static <T> T await(Observable<T> call) {
        Object[] result = new Object[1];
        call.subscribe(value -> result[0] = value, error -> result[0] = error);
        waitUntil(() -> result[0] != null);
        if (result[0] instanceof Throwable) {
            throw new AssertionError((Throwable) result[0]);
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    /**
     * The flag that turns true once a Completable the app subscribes to from now on has ended,
     * however it ends, and its observer has been told; RxJavaPlugins.setOnCompletableSubscribe(null)
     * stops the noting.
     */
    public static boolean[] noteCompletableEnds() {
        boolean[] ended = {false};
        RxJavaPlugins.setOnCompletableSubscribe((completable, observer) -> new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
                observer.onSubscribe(d);
            }

            @Override
            public void onComplete() {
                observer.onComplete();
                ended[0] = true;
            }

            @Override
            public void onError(Throwable e) {
                observer.onError(e);
                ended[0] = true;
            }
        });
        return ended;
    }

    /** Signs a new user up through the app's repository, with the SMS code the server sent. */
    public static User signUp() {
        DataRepository repository = RepositoryProvider.getRepository(RuntimeEnvironment.getApplication());
        String phone = String.format("138%08d", ++phones % 100000000L);
        await(repository.sendMessage(phone, "register"));
        return await(repository.loginWithThirdParty(phone, "secret", "", EvbetorServer.smsCode(phone)));
    }
}
