/*
 * Robolectric tests of the debug link-router screen, whose buttons each fire a link built from the
 * book-number and link fields. fire taps one button, lets 100 ms of work run, takes the next
 * started intent, and resolves it through the package manager to the activity that would receive
 * it. The first test fills both fields with valid values and expects each button to reach its
 * screen. The second test leaves the fields empty or invalid and expects no link.
 */
package com.evbetor.app.ui.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.evbetor.app.R;
import com.evbetor.app.Screens;
import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.ui.MainActivity;
import com.evbetor.app.ui.bookdetail.BookDetailActivity;
import com.evbetor.app.ui.common.SearchableWebActivity;
import com.evbetor.app.ui.lottery.LotteryActivity;
import com.evbetor.app.ui.reader.ReaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UriRouterTestActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps the button and names the screen that takes the link it fired (null: none fired). */
    private String fire(UriRouterTestActivity router, int button) {
        router.findViewById(button).performClick();
        Screens.run(100);
        Intent link = Screens.nextStarted();
        return link == null ? null : app.getPackageManager().resolveActivity(link, 0).activityInfo.name;
    }

    @Test
    public void eachButtonFiresItsLinkToItsScreen() {
        UriRouterTestActivity router = Screens.open(UriRouterTestActivity.class);
        ((EditText) router.findViewById(R.id.test_book_params)).setText("1001");
        ((EditText) router.findViewById(R.id.test_link_params)).setText("http://" + AppConfig.host + "/pay/index/v3");

        // Each call consumes one started intent, so every assertion sees only the link its own
        // button fired. Book "1001" feeds the book and reader buttons.
        assertEquals(BookDetailActivity.class.getName(), fire(router, R.id.test_book));
        assertEquals(ReaderActivity.class.getName(), fire(router, R.id.test_reader));
        assertEquals(SearchableWebActivity.class.getName(), fire(router, R.id.test_link));
        assertEquals(LotteryActivity.class.getName(), fire(router, R.id.test_lottery));
        // Both home buttons land on MainActivity; the tab they choose is not checked here.
        assertEquals(MainActivity.class.getName(), fire(router, R.id.test_home_bookshelf));
        assertEquals(MainActivity.class.getName(), fire(router, R.id.test_home_store));
    }

    @Test
    public void aMissingBookNumberOrLinkIsAskedForAndALinkOfAnotherSiteIsNotFired() {
        UriRouterTestActivity router = Screens.open(UriRouterTestActivity.class);

        // With the book field empty, the book button fires nothing and asks for a number by toast.
        assertNull(fire(router, R.id.test_book));
        assertEquals("请输入书号", ShadowToast.getTextOfLatestToast());
        ((EditText) router.findViewById(R.id.test_book_params)).setText("book");
        // Non-numeric text in the book field also keeps the reader button from firing.
        assertNull(fire(router, R.id.test_reader));
        // With the link field empty, the link button fires nothing and asks for a link.
        assertNull(fire(router, R.id.test_link));
        assertEquals("请输入链接", ShadowToast.getTextOfLatestToast());
        ((EditText) router.findViewById(R.id.test_link_params)).setText("http://www.example.com/pay/index/v3");
        // A link whose host differs from AppConfig.host is not fired, even with the same path as
        // the valid one above.
        assertNull(fire(router, R.id.test_link));
    }
}
