/*
 * Opens each link of the evbetor scheme as an activity intent, then checks which screen it lands
 * on and, for web links, which URL the WebView loaded. follow builds a browsable intent and hands
 * it to Screens.open, which returns the opened activity as the type the caller assigns it to.
 * loaded reads the WebView that SearchableWebActivity places first in its content view. The second
 * test checks that a page of the app's own server, tapped inside that WebView, opens as a new
 * in-app screen.
 */
package com.evbetor.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evbetor.app.Screens;
import com.evbetor.app.ui.bookdetail.BookDetailActivity;
import com.evbetor.app.ui.common.SearchableWebActivity;
import com.evbetor.app.ui.lottery.LotteryActivity;
import com.evbetor.app.ui.reader.ReaderActivity;
import com.evbetor.server.EvbetorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's links (as a push, a web page or another app sends them) open their screens. */
@RunWith(RobolectricTestRunner.class)
public class AppLinksTest {

    private static <T extends Activity> T follow(String action, String link) {
        // DEFAULT and BROWSABLE make the intent match one sent from a web page or another app
        // rather than from inside the app.
        return Screens.open(new Intent(action, Uri.parse(link))
                .addCategory(Intent.CATEGORY_DEFAULT).addCategory(Intent.CATEGORY_BROWSABLE));
    }

    private static String loaded(SearchableWebActivity page) {
        // getLastLoadedUrl is Robolectric's record of the last URL given to the WebView. The cast
        // chain holds only while the WebView is the content view's first child.
        return shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void eachLinkOpensItsScreen() {
        String navigation = "elritix.intent.action.NAVIGATION";
        String page = System.getProperty(EvbetorServer.PROPERTY) + "pay/index/v3";

        BookDetailActivity book = follow(navigation, "evbetor://evbetor.app/book/1001");
        // The book screen fills in from the server asynchronously, so the test waits until some
        // text on it contains the title of book 1001.
        Screens.waitUntil(() -> Screens.texts(book.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("灯塔守夜人")));

        assertTrue(follow(navigation, "evbetor://evbetor.app/reader/1001") instanceof ReaderActivity);
        assertTrue(follow(navigation, "evbetor://evbetor.app/lottery") instanceof LotteryActivity);

        // The target page travels encoded in the url query parameter and must reach the WebView
        // unchanged.
        SearchableWebActivity link = follow(navigation, "evbetor://evbetor.app/link?url=" + Uri.encode(page));
        assertEquals(page, loaded(link));
        // A second action and host carry the same url parameter to the same web screen.
        SearchableWebActivity appLink = follow("elritix.intent.action.APP_LINK", "evbetor://link.app?url=" + Uri.encode(page));
        assertEquals(page, loaded(appLink));
    }

    @Test
    public void aTappedLinkToAnotherOfTheAppsOwnPagesOpensItInTheApp() {
        String server = System.getProperty(EvbetorServer.PROPERTY);
        SearchableWebActivity pay = follow("elritix.intent.action.NAVIGATION",
                "evbetor://evbetor.app/link?url=" + Uri.encode(server + "pay/index/v3"));
        WebView web = (WebView) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0);

        // A true result means the WebViewClient took over the navigation instead of letting this
        // WebView load the page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server + "event?event_id=1"));
        // The own-server page opens as a new SearchableWebActivity, with the page's address in its
        // url extra.
        Intent started = Screens.nextStarted();
        assertEquals(SearchableWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(server + "event?event_id=1", started.getStringExtra("url"));
    }
}
