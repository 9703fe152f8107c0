/*
 * Tests how PushReceiver turns a clicked push message into an activity start. The message content
 * names a type, and a single extra carries its argument. click builds such a message, hands it to
 * the receiver with the application context and returns the next started intent, which is null
 * when nothing was started.
 */
package com.evbetor.thirdparty.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent click(String type, String key, String value) {
        MiPushMessage message = new MiPushMessage();
        message.setContent(type);
        message.setExtra(Collections.singletonMap(key, value));
        new PushReceiver().onNotificationMessageClicked(app, message);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aClickedPushOpensItsScreenThroughTheAppsNavigationLink() {
        Intent intent = click("reader", "book_id", "12");

        assertEquals("elritix.intent.action.NAVIGATION", intent.getAction());
        assertEquals("evbetor://evbetor.app/reader/12", intent.getData().toString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void pushesWithABadBookIdAForeignLinkOrAnUnknownTypeOpenNothing() {
        // A non-numeric id, a link to another host, a link with no scheme and an unknown type each
        // start nothing.
        assertNull(click("book", "book_id", "12a"));
        assertNull(click("link", "url", "http://other.example/page"));
        assertNull(click("link", "url", "www.example.com/page"));
        assertNull(click("coupon", "id", "3"));
    }
}
