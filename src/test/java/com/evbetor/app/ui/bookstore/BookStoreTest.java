/*
 * Tests the main screen's store tab, opened through its navigation link on a screen tall enough
 * for every section to be laid out. openStore waits until the sections and at least one banner
 * picture are bound. The tests then read the list's sub-adapters and texts, and follow what the
 * banners, navigation entries, a section's book and the search box start. They also cover the
 * sign-in badge and a pull to refresh. Started intents are taken with Screens.nextStarted, and
 * activityFor turns each into the activity it opens.
 */
package com.evbetor.app.ui.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.evbetor.app.R;
import com.evbetor.app.Screens;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.ui.MainActivity;
import com.evbetor.app.ui.bookdetail.BookDetailActivity;
import com.evbetor.app.ui.bookstore.widget.LimitChronometer;
import com.evbetor.app.ui.common.SearchableWebActivity;
import com.evbetor.app.ui.lottery.LotteryActivity;
import com.evbetor.app.ui.payment.PayActivity;
import com.evbetor.app.ui.ranking.RankingActivity;
import com.evbetor.app.ui.reader.ReaderActivity;
import com.evbetor.app.ui.search.SearchActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import elritix.io.component.widget.BannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The store tab of the main screen, on a screen tall enough to show all its sections. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class BookStoreTest {

    /**
     * The first wait is for a section title and a navigation entry in the list. The second is for
     * a child in the banner's inner RecyclerView, so each test starts with the data loaded and the
     * first banner picture bound.
     */
    private static MainActivity openStore() {
        MainActivity main = Screens.open(new Intent("elritix.intent.action.NAVIGATION",
                Uri.parse("evbetor://evbetor.app/home/store")).addCategory(Intent.CATEGORY_DEFAULT));
        RecyclerView list = main.findViewById(R.id.book_store_banner);
        Screens.waitUntil(() -> Screens.text(list, "猜你喜欢") != null && Screens.text(list, "活动") != null);
        Screens.waitUntil(() -> ((RecyclerView) ((BannerView) list.findViewById(R.id.store_banner)).getChildAt(0)).getChildCount() > 0);
        return main;
    }

    /**
     * An explicit intent names its activity directly. An implicit one is resolved through the
     * package manager, and if nothing matches, info is null and the lookup throws.
     */
    private static String activityFor(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        return intent.getComponent() != null ? intent.getComponent().getClassName() : info.activityInfo.name;
    }

    @Test
    public void theStoreShowsBannersNavigationAndSectionsInFiveStylesWithTheLimitedFreeCountdown() {
        MainActivity main = openStore();
        RecyclerView list = main.findViewById(R.id.book_store_banner);

        // The list is one DelegateAdapter made of sub-adapters. Their class names in order give
        // the layout: header, navigator, then five pairs of a title and a section, twelve in all.
        DelegateAdapter adapter = (DelegateAdapter) list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getAdaptersCount(); i++) {
            rows.add(adapter.findAdapterByIndex(i).getClass().getSimpleName());
        }
        assertEquals(Arrays.asList("StoreHeaderAdapter", "StoreNavigatorAdapter",
                "TitleAdapter", "BookGridAdapter", "TitleAdapter", "LabelledBookAdapter",
                "TitleAdapter", "BookListAdapter", "TitleAdapter", "CoverBookAdapter",
                "TitleAdapter", "MixedBookAdapter"), rows);
        // Each text is passed as the assertion message, so a failure names the entry or section
        // title that is missing.
        for (String text : new String[]{"签到", "书架", "排行", "充值", "活动",
                "限时免费", "主编力荐", "完本精选", "新书速递", "猜你喜欢", "旧书店的猫", "云上驿站"}) {
            assertNotNull(text, Screens.text(list, text));
        }
        // only the limited-free section counts down, to the end of its book's free time (a day)
        assertNotNull(Screens.text(list, "限免剩余"));
        // Only shown chronometers among the laid-out rows are counted, since title rows of other
        // sections may hold one that is hidden.
        List<LimitChronometer> countdowns = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            LimitChronometer countdown = list.getChildAt(i).findViewById(R.id.store_title_chronometer);
            if (countdown != null && countdown.isShown()) {
                countdowns.add(countdown);
            }
        }
        assertEquals(1, countdowns.size());
        String left = countdowns.get(0).getText().toString();
        // The day field may read 00 or 01: a countdown from at most a day starts at one day and
        // drops to zero days right after.
        assertTrue(left, left.matches("0[01]天\\d\\d:\\d\\d:\\d\\d"));
        // it counts on by the second
        Screens.waitUntil(() -> !left.equals(countdowns.get(0).getText().toString()));

        // the banner shown first is the book's: it opens the book's detail
        BannerView banner = list.findViewById(R.id.store_banner);
        // The banner's first child is the RecyclerView of its pictures; child 0 is the picture
        // laid out first.
        RecyclerView pictures = (RecyclerView) banner.getChildAt(0);
        pictures.getChildAt(0).performClick();
        Intent detail = Screens.nextStarted();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the banner's book as the book_id extra, 0 when missing.
        assertEquals(1001, detail.getIntExtra("book_id", 0));
    }

    @Test
    public void bannersLeadToTheBookThePayPageOrTheirLinkInTheWebScreen() {
        MainActivity main = openStore();
        RecyclerView pictures = (RecyclerView) ((BannerView) main.findViewById(R.id.store_banner)).getChildAt(0);
        LinearLayoutManager manager = (LinearLayoutManager) pictures.getLayoutManager();
        // Positions are counted from the first visible picture, not from 0, so the three clicks
        // hit the first three banners as shown.
        int first = manager.findFirstVisibleItemPosition();
        List<Intent> started = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            int position = first + i;
            pictures.scrollToPosition(position);
            // scrollToPosition only asks for a layout, so the view for the position is waited for
            // before it is clicked.
            Screens.waitUntil(() -> manager.findViewByPosition(position) != null);
            manager.findViewByPosition(position).performClick();
            started.add(Screens.nextStarted());
        }

        assertEquals(1001, started.get(0).getIntExtra("book_id", 0));
        assertEquals(PayActivity.class.getName(), activityFor(started.get(1)));
        Intent link = started.get(2);
        assertEquals("elritix.intent.action.APP_LINK", link.getAction());
        // The web banner's page travels as the link's url query parameter, built from the
        // evbetor.server system property.
        assertEquals(System.getProperty("evbetor.server") + "event?event_id=1", link.getData().getQueryParameter("url"));
        assertEquals(SearchableWebActivity.class.getName(), activityFor(link));
    }

    @Test
    public void navigationEntriesOpenTheirAppLinkTheRankingThePayPageOrTheirWebLink() {
        MainActivity main = openStore();
        RecyclerView list = main.findViewById(R.id.book_store_banner);
        List<Intent> started = new ArrayList<>();
        for (String entry : new String[]{"签到", "书架", "排行", "充值", "活动"}) {
            // Touch.tap idles past the double-tap timeout first, so five taps in a row are never
            // taken as double taps.
            Touch.tap(Screens.text(list, entry));
            started.add(Screens.nextStarted());
        }

        // The started intents follow the order of the entries tapped: sign-in, shelf, ranking,
        // top-up, event.
        assertEquals(Uri.parse("evbetor://evbetor.app/lottery"), started.get(0).getData());
        assertEquals(LotteryActivity.class.getName(), activityFor(started.get(0)));
        assertEquals(Uri.parse("evbetor://evbetor.app/home/bookshelf"), started.get(1).getData());
        assertEquals(MainActivity.class.getName(), activityFor(started.get(1)));
        assertEquals(RankingActivity.class.getName(), activityFor(started.get(2)));
        assertEquals(PayActivity.class.getName(), activityFor(started.get(3)));
        assertEquals("elritix.intent.action.APP_LINK", started.get(4).getAction());
        assertEquals(SearchableWebActivity.class.getName(), activityFor(started.get(4)));
    }

    @Test
    public void aBookOfASectionOpensTheReaderAtItAndTheSearchBoxOpensSearch() {
        MainActivity main = openStore();
        RecyclerView list = main.findViewById(R.id.book_store_banner);

        Touch.tap(Screens.text(list, "云上驿站"));
        Intent reader = Screens.nextStarted();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        // A section's book opens the reader directly, here at book 1005, not the book's detail.
        assertEquals(1005, reader.getIntExtra("book_id", 0));

        main.findViewById(R.id.book_store_sign_box).performClick();
        assertEquals(SearchActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void theSignInBadgeShowsUntilTheDaysDrawAndThenGoesWithoutAReload() {
        // Signed in first; the badge is then expected to become visible for the day's undrawn
        // lottery.
        Screens.signUp();
        MainActivity main = openStore();
        View badge = main.findViewById(R.id.book_store_sign_view);
        Screens.waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        badge.performClick();
        assertEquals(LotteryActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());

        // The draw is made through the repository, not on the lottery screen. The badge then hides
        // on the same store screen, with no reload.
        Screens.await(RepositoryProvider.getRepository(main).getLottery(2));
        Screens.waitUntil(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void pullingTheStoreDownLoadsItAgainAndStopsTheSpinnerWithTheSectionsOnce() {
        MainActivity main = openStore();
        RecyclerView list = main.findViewById(R.id.book_store_banner);
        SwipeRefreshLayout refresh = main.findViewById(R.id.book_store_refresh);

        // Touch.pullDown puts the finger a quarter of the way down the list and draws it 800 px
        // down. spinnerInPlace then calls the refresh listener, because the spinner animation that
        // would call it does not run here.
        Touch.pullDown(list, 800);
        Screens.waitUntil(refresh::isRefreshing);
        Touch.spinnerInPlace(refresh);
        Screens.waitUntil(() -> !refresh.isRefreshing());
        // Still twelve sub-adapters after the reload, so the fresh sections replace the old ones
        // rather than being added after them.
        assertEquals(12, ((DelegateAdapter) list.getAdapter()).getAdaptersCount());
        assertNotNull(Screens.text(list, "猜你喜欢"));
    }
}
