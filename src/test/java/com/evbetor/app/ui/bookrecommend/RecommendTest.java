/*
 * Robolectric tests drive the main screen's recommend tab through a deep-link intent and check the
 * boutique list and the ranking pages against the same five books. The helpers find fragments
 * among the children of the fragment tagged "recommend", find a ranking page by its "type"
 * argument, and wait until that page's adapter holds the expected count before reading book names
 * in adapter order. The tests then tap rows or type labels and check the started reader intent's
 * book_id, which type label is checked, and the pager position.
 */
package com.evbetor.app.ui.bookrecommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.Screens;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.MainRecommends;
import com.evbetor.app.ui.MainActivity;
import com.evbetor.app.ui.bookrecommend.boutique.BoutiqueAdapter;
import com.evbetor.app.ui.bookrecommend.boutique.BoutiqueFragment;
import com.evbetor.app.ui.bookrecommend.ranking.RankingDetailsAdapter;
import com.evbetor.app.ui.bookrecommend.ranking.RankingDetailsFragment;
import com.evbetor.app.ui.bookrecommend.ranking.RecommendRankingFragment;
import com.evbetor.app.ui.bookstore.Touch;
import com.evbetor.app.ui.ranking.RankingActivity;
import com.evbetor.app.ui.reader.ReaderActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The main screen's recommend tab, and the rankings on their own screen (the store's entry). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class RecommendTest {

    /**
     * Opens MainActivity with the navigation action and a recommend-tab URI. The intent carries
     * CATEGORY_DEFAULT, which Android requires in an activity's filter before an implicit intent
     * can resolve to it.
     */
    private static MainActivity openRecommend() {
        return Screens.open(new Intent("elritix.intent.action.NAVIGATION",
                Uri.parse("evbetor://evbetor.app/home/recommend")).addCategory(Intent.CATEGORY_DEFAULT));
    }

    /**
     * Returns the first child of the "recommend" fragment that is an instance of type. A missing
     * page ends in an AssertionError naming the class, so the test fails with that message rather
     * than with a null dereference further on.
     */
    private static Fragment tab(MainActivity main, Class<? extends Fragment> type) {
        Fragment recommend = main.getSupportFragmentManager().findFragmentByTag("recommend");
        for (Fragment fragment : recommend.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The page of the given ranking type, once it lists the given number of books. */
    private static RecyclerView ranking(Fragment rankings, String type, int books) {
        // The page is looked up again on every poll because the ViewPager may not have created or
        // laid it out yet. A null, hidden or short page counts as not ready.
        Screens.waitUntil(() -> {
            RecyclerView list = rankingList(rankings, type);
            return list != null && list.isShown() && ((RankingDetailsAdapter) list.getAdapter()).getData().size() == books;
        });
        // The list found inside the lambda cannot leave it, so the page is looked up once more
        // after the wait.
        return rankingList(rankings, type);
    }

    private static RecyclerView rankingList(Fragment rankings, String type) {
        for (Fragment page : rankings.getChildFragmentManager().getFragments()) {
            // equals is called on the type parameter, so a page with no "type" argument does not
            // match. A page whose view is gone is skipped as well.
            if (page instanceof RankingDetailsFragment && type.equals(page.getArguments().getString("type"))
                    && page.getView() != null) {
                return page.getView().findViewById(R.id.list);
            }
        }
        // Returning null makes ranking() keep waiting.
        return null;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (Book book : ((RankingDetailsAdapter) list.getAdapter()).getData()) {
            names.add(book.name);
        }
        return names;
    }

    @Test
    public void theRecommendTabListsTheBoutiqueAndAnEntryOpensTheReaderAtItsBook() {
        MainActivity main = openRecommend();
        RecyclerView list = tab(main, BoutiqueFragment.class).getView().findViewById(R.id.list);
        // The third title showing means the first page of entries has been bound.
        Screens.waitUntil(() -> Screens.text(list, "星图测绘师") != null);
        List<String> titles = new ArrayList<>();
        for (MainRecommends entry : ((BoutiqueAdapter) list.getAdapter()).getData()) {
            titles.add(entry.title);
        }
        assertEquals(Arrays.asList("灯塔守夜人", "小镇面包房", "星图测绘师", "旧书店的猫", "云上驿站"), titles);
        // the count is the server's read count, which other tests' reading raises
        assertNotNull(Screens.text(list, ((BoutiqueAdapter) list.getAdapter()).getData().get(2).readNum + "追读"));

        Touch.tap(Screens.text(list, "星图测绘师"));
        Intent reader = Screens.nextStarted();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        // Tapping the third entry starts ReaderActivity for book 1003. The default of 0 makes a
        // missing extra fail the check.
        assertEquals(1003, reader.getIntExtra("book_id", 0));
    }

    @Test
    public void theBoutiqueEndsAfterItsLastPageAndAPullLoadsItAgainInPlaceOfTheOld() {
        MainActivity main = openRecommend();
        View page = tab(main, BoutiqueFragment.class).getView();
        RecyclerView list = page.findViewById(R.id.list);
        BoutiqueAdapter adapter = (BoutiqueAdapter) list.getAdapter();
        // the load-more row asks for the entries after those listed: there are none
        Screens.waitUntil(() -> Screens.text(list, "没有更多了") != null);
        // Five entries remain once the end text shows, so nothing was appended after the first
        // page.
        assertEquals(5, adapter.getData().size());

        SwipeRefreshLayout refresh = page.findViewById(R.id.swipeRefresh);
        // An 800 drag starts the refresh. The test waits for it to begin, runs the spinner in
        // place, and then waits for it to stop.
        Touch.pullDown(list, 800);
        Screens.waitUntil(refresh::isRefreshing);
        Touch.spinnerInPlace(refresh);
        Screens.waitUntil(() -> !refresh.isRefreshing());
        // The count is still five, not ten, because the reloaded page replaced the old entries
        // instead of being added to them.
        assertEquals(5, adapter.getData().size());
    }

    @Test
    public void rankingTypesEachRankTheBooksTheirWayAndTheTappedTypeIsTheOneShown() {
        MainActivity main = openRecommend();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // Tab 1 is the rankings page. Settling the ViewPager lets its fragment be created before
        // tab() searches for it.
        tabs.getTabAt(1).select();
        Touch.settle(main.findViewById(R.id.viewPager));
        Fragment rankings = tab(main, RecommendRankingFragment.class);
        RecyclerView types = rankings.getView().findViewById(R.id.typeList);
        Screens.waitUntil(() -> Screens.text(types, "新书榜") != null);

        // "read" is the page shown first, and its label is the one checked.
        RecyclerView read = ranking(rankings, "read", 5);
        assertEquals(Arrays.asList("小镇面包房", "旧书店的猫", "灯塔守夜人", "云上驿站", "星图测绘师"), names(read));
        assertTrue(((CheckedTextView) Screens.text(types, "人气榜")).isChecked());
        Screens.waitUntil(() -> Screens.text(read, "没有更多了") != null);
        assertEquals(5, ((RankingDetailsAdapter) read.getAdapter()).getData().size());

        Touch.tap(Screens.text(types, "点赞榜"));
        Screens.waitUntil(() -> ((CheckedTextView) Screens.text(types, "点赞榜")).isChecked());
        assertFalse(((CheckedTextView) Screens.text(types, "人气榜")).isChecked());
        // Tapping the second type label moves the inner ViewPager to item 1, so the labels and the
        // pages follow one order.
        assertEquals(1, ((ViewPager) rankings.getView().findViewById(R.id.viewPager)).getCurrentItem());
        RecyclerView votes = ranking(rankings, "vote", 5);
        // These are the same five books as under "read", but in a different order.
        assertEquals(Arrays.asList("小镇面包房", "云上驿站", "灯塔守夜人", "星图测绘师", "旧书店的猫"), names(votes));

        Touch.tap(Screens.text(types, "新书榜"));
        RecyclerView fresh = ranking(rankings, "new", 5);
        assertEquals(Arrays.asList("星图测绘师", "灯塔守夜人", "云上驿站", "小镇面包房", "旧书店的猫"), names(fresh));
        Screens.waitUntil(() -> fresh.isShown() && Screens.text(fresh, "星图测绘师") != null);
        // The first row's position text is "1", so positions count from one and not from zero.
        assertEquals("1", ((TextView) fresh.getChildAt(0).findViewById(R.id.ranking_details_position)).getText().toString());

        Touch.tap(Screens.text(fresh, "星图测绘师"));
        // A tap inside a ranking page also starts the reader with the tapped book's id.
        assertEquals(1003, Screens.nextStarted().getIntExtra("book_id", 0));
    }

    @Test
    public void theStoresRankingScreenShowsTheSameRankings() {
        RankingActivity activity = Screens.open(RankingActivity.class);
        // RankingActivity puts the rankings fragment straight into android.R.id.content. Its
        // "read" page gives the same order as the page inside the tab.
        Fragment rankings = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(Arrays.asList("小镇面包房", "旧书店的猫", "灯塔守夜人", "云上驿站", "星图测绘师"),
                names(ranking(rankings, "read", 5)));
        assertEquals("排行榜", activity.getTitle().toString());
    }
}
