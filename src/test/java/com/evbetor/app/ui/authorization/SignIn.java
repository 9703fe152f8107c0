package com.evbetor.app.ui.authorization;

import android.app.Activity;
import android.net.Uri;
import android.support.design.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evbetor.app.Screens;
import com.evbetor.app.common.config.UrlConfig;
import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.source.remote.ApiClient;
import com.evbetor.app.data.source.remote.EvbetorApi;
import com.evbetor.app.data.source.remote.bean.SignUpBean;
import com.evbetor.server.EvbetorServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** The user's and the server's part in the tests of signing in and of the account screens. */
public final class SignIn {
    private SignIn() {
    }

    private static long phones = System.nanoTime() % 100000000L;

    /** A phone number nobody has used yet. */
    public static String newPhone() {
        return String.format("139%08d", ++phones % 100000000L);
    }

    /** Signs a user up on the server alone, through the app's API client (the app stays signed out). */
    public static void register(String phone, String password) {
        EvbetorApi api = ApiClient.getInstance().getApi();
        Screens.await(api.getPhoneVerifyCode(phone, "register"));
        Screens.await(api.register(new SignUpBean(phone, password, "", EvbetorServer.smsCode(phone))));
    }

    /** The address QQ's web sign-in page ends on once the user gave it a QQ number. */
    public static String qqBridgeCall(String qq) {
        String html = fetch(UrlConfig.hairUrl + "other_login/from/qq?qq=" + qq);
        Matcher link = Pattern.compile("href=\"(mqappjsbridge://MethodCall/login_qq#[^\"]+)\"").matcher(html);
        if (!link.find()) {
            throw new AssertionError(html);
        }
        return link.group(1);
    }

    /** The login code in the address QQ's web sign-in page ends on. */
    public static String loginCode(String bridgeCall) {
        try {
            return new JSONObject(URLDecoder.decode(Uri.parse(bridgeCall).getEncodedFragment(), "utf-8")).getString("login_code");
        } catch (JSONException | UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    public static String fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static DataRepository repository() {
        return RepositoryProvider.getRepository(RuntimeEnvironment.getApplication());
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps a view, then lets the main looper run (the app's click handlers answer there). */
    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Screens.run(100);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the snackbar the screen showed last, or null when it shows none. */
    public static String snackbar(Activity activity) {
        return lastSnackbar(activity.getWindow().getDecorView());
    }

    private static String lastSnackbar(View view) {
        String found = null;
        if (view.getId() == R.id.snackbar_text) {
            found = ((TextView) view).getText().toString();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = lastSnackbar(((ViewGroup) view).getChildAt(i));
                found = text != null ? text : found;
            }
        }
        return found;
    }

    /** Waits for the screen to show a snackbar with the text, and returns it. */
    public static String waitForSnackbar(Activity activity, String text) {
        try {
            Screens.waitUntil(() -> text.equals(snackbar(activity)));
        } catch (AssertionError e) {
            throw new AssertionError("snackbar \"" + snackbar(activity) + "\", not \"" + text + "\"", e);
        }
        return text;
    }
}
