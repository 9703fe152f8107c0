/*
 * Drives the JS bridge's URL handler with a WebView on a bare activity: a bridge URL runs its
 * native method and loads the page's callback, and a link that no app takes starts nothing.
 */
package com.evbetor.app.common.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebUrlHandlerTest {

    @Test
    public void aPagesBridgeCallRunsItsNativeMethodAndCallsThePageBack() throws Exception {
        // The app registers its bridges in the background as it starts.
        Field registered = BridgeRegistry.class.getDeclaredField("registeredClasses");
        registered.setAccessible(true);
        // Polls every 100 ms, for at most five seconds, until BridgeImpl is among the registered
        // classes.
        for (int i = 0; i < 50 && !((Set<?>) registered.get(null)).contains(BridgeImpl.class); i++) {
            Thread.sleep(100);
        }
        WebView webView = new WebView(Robolectric.setupActivity(Activity.class));

        // The URL names the method after MethodCall/, the callback after '?', and the URL-encoded
        // JSON arguments after '#'.
        WebUrlHandler.handleUrl(webView, "mqappjsbridge://MethodCall/addToBookshelf?onAdded#"
                + URLEncoder.encode("{\"book_id\":1001}", "utf-8"));
        // The answer reaches the WebView through the main looper, so the looper is idled between
        // waits.
        for (int i = 0; i < 50 && shadowOf(webView).getLastLoadedUrl() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("javascript:onAdded({\"status\":\"success\"});", shadowOf(webView).getLastLoadedUrl());
        assertEquals("已加入书架收藏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLinkThatNoAppTakesOpensNothing() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // With this set, starting an activity that nothing resolves fails instead of being
        // recorded as started.
        shadowOf(activity.getApplication()).checkActivities(true);

        // The handler still reports the link as handled.
        assertTrue(WebUrlHandler.handleUrl(new WebView(activity), "tel:10086"));
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }
}
