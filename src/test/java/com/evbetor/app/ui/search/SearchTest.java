/*
 * Drives the search screen through its hints and its results. It checks the hot words and
 * recommended books shown before any keyword, and the results a typed keyword brings. It also
 * checks the history kept from keywords submitted with the search action, and the end and empty
 * states of the result list. The helpers wait instead of reading at once, because views fill after
 * the screen or keyword changes: openSearch waits for hot words, results waits for a list of an
 * exact size, and history reads the keyword rows shown.
 */
package com.evbetor.app.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evbetor.app.R;
import com.evbetor.app.Screens;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.ui.MainActivity;
import com.evbetor.app.ui.bookdetail.BookDetailActivity;
import com.evbetor.app.ui.bookstore.Touch;
import com.evbetor.app.ui.search.widget.KeywordTagView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private static SearchActivity openSearch() {
        SearchActivity search = Screens.open(SearchActivity.class);
        // Hot words appearing mark the hints as loaded, and each test starts from there.
        Screens.waitUntil(() -> ((ViewGroup) search.findViewById(R.id.search_hot_container)).getChildCount() > 0);
        return search;
    }

    /** The results' list once it shows the given number of books. */
    private static BaseQuickAdapter<Book, ?> results(SearchActivity search, int books) {
        // The result list can be absent or hidden while the hints show. The wait therefore checks
        // the list and its adapter type before counting, and with books at 0 it waits for an
        // emptied list.
        Screens.waitUntil(() -> {
            RecyclerView list = search.findViewById(R.id.search_result_list);
            return list != null && list.isShown() && list.getAdapter() instanceof SearchResultAdapter
                    && ((SearchResultAdapter) list.getAdapter()).getData().size() == books;
        });
        // The list is looked up again once the wait holds, because the one seen inside the wait is
        // not kept.
        return (SearchResultAdapter) ((RecyclerView) search.findViewById(R.id.search_result_list)).getAdapter();
    }

    private static List<String> names(BaseQuickAdapter<Book, ?> adapter) {
        List<String> names = new ArrayList<>();
        for (Book book : adapter.getData()) {
            names.add(book.name);
        }
        return names;
    }

    private static List<String> history(SearchActivity search) {
        List<String> keywords = new ArrayList<>();
        View area = search.findViewById(R.id.search_history_area);
        ViewGroup rows = search.findViewById(R.id.search_history_container);
        // A hidden history area counts as no history at all, and rows other than keyword tags are
        // skipped.
        for (int i = 0; area.isShown() && i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i) instanceof KeywordTagView) {
                keywords.add(((TextView) rows.getChildAt(i).findViewById(R.id.search_keyword_text)).getText().toString());
            }
        }
        return keywords;
    }

    @Test
    public void fromTheStoreTypingAKeywordShowsTheBooksAndOneOpensItsDetail() {
        // The store tab is opened by a navigation link that carries only the default category.
        MainActivity main = Screens.open(new Intent("elritix.intent.action.NAVIGATION",
                Uri.parse("evbetor://evbetor.app/home/store")).addCategory(Intent.CATEGORY_DEFAULT));
        main.findViewById(R.id.book_store_sign_box).performClick();
        SearchActivity search = Screens.openNext();

        ((EditText) search.findViewById(R.id.search_edit)).setText("林间雾");
        // Typing the keyword alone, with no search action, brings the two books in this order.
        assertEquals(Arrays.asList("灯塔守夜人", "星图测绘师"), names(results(search, 2)));
        RecyclerView list = search.findViewById(R.id.search_result_list);
        // A row's text appears some time after the adapter's data, so it is awaited before it is
        // tapped.
        Screens.waitUntil(() -> Screens.text(list, "星图测绘师") != null);

        Touch.tap(Screens.text(list, "星图测绘师"));
        Intent detail = Screens.nextStarted();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1003, detail.getIntExtra("book_id", 0));
    }

    @Test
    public void aSearchedKeywordIsKeptInTheHistoryAndRowsAreDeletedOneByOneOrAllCleared() {
        SearchActivity search = openSearch();
        EditText edit = search.findViewById(R.id.search_edit);
        assertEquals(Arrays.asList(), history(search));
        for (String keyword : new String[]{"面包", "灯塔"}) {
            edit.setText(keyword);
            results(search, 1);
            // Each keyword is submitted with the search action only after its single result has
            // shown.
            edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // an empty keyword goes back to the hints, which show the history anew
            edit.setText("");
            Screens.waitUntil(() -> search.findViewById(R.id.search_result_list) == null
                    && search.findViewById(R.id.search_history_area) != null
                    && history(search).contains(keyword));
        }
        // The latest keyword comes first, so deleting row 0 removes 灯塔 and leaves 面包.
        assertEquals(Arrays.asList("灯塔", "面包"), history(search));

        ViewGroup rows = search.findViewById(R.id.search_history_container);
        rows.getChildAt(0).findViewById(R.id.search_keyword_delete).performClick();
        Screens.waitUntil(() -> history(search).equals(Arrays.asList("面包")));

        // Clearing removes every row and hides the whole history area.
        search.findViewById(R.id.search_history_clear).performClick();
        Screens.waitUntil(() -> history(search).isEmpty());
        assertEquals(View.GONE, search.findViewById(R.id.search_history_area).getVisibility());
    }

    @Test
    public void theHintsOfferHotWordsFirstTwoMarkedThatSearchWhenTappedAndRecommendedBooks() {
        SearchActivity search = openSearch();
        ViewGroup hot = search.findViewById(R.id.search_hot_container);
        // There are three hot words. The second is drawn in red, and the third has no left
        // drawable.
        assertEquals(3, hot.getChildCount());
        assertEquals(Color.RED, ((TextView) hot.getChildAt(1)).getCurrentTextColor());
        assertNull(((TextView) hot.getChildAt(2)).getCompoundDrawables()[0]);
        RecyclerView recommends = search.findViewById(R.id.search_recommend_list);
        Screens.waitUntil(() -> Screens.text(recommends, "小镇面包房") != null);

        Touch.tap(Screens.text(recommends, "小镇面包房"));
        assertEquals(1002, Screens.nextStarted().getIntExtra("book_id", 0));

        // Tapping a hot word puts it in the edit and searches for it, which gives the one matching
        // book.
        hot.getChildAt(2).performClick();
        assertEquals("星图", ((EditText) search.findViewById(R.id.search_edit)).getText().toString());
        assertEquals(Arrays.asList("星图测绘师"), names(results(search, 1)));
    }

    @Test
    public void aNewKeywordReplacesTheResultsAndTheLastPageEndsTheListWithoutRepeats() {
        SearchActivity search = openSearch();
        EditText edit = search.findViewById(R.id.search_edit);
        edit.setText("面包");
        results(search, 1);

        // The new keyword's two books replace the single result from 面包.
        edit.setText("林间雾");
        BaseQuickAdapter<Book, ?> adapter = results(search, 2);
        RecyclerView list = search.findViewById(R.id.search_result_list);
        // the load-more row asks for the books after those listed: there are none
        Screens.waitUntil(() -> Screens.text(list, "没有更多了") != null);
        // Once the load-more row reports there is nothing more, the list still holds the same two
        // names, with none repeated.
        assertEquals(Arrays.asList("灯塔守夜人", "星图测绘师"), names(adapter));

        edit.setText("没有这本书");
        results(search, 0);
        // A keyword with no match leaves an empty list that shows its empty text and no
        // end-of-list row.
        Screens.waitUntil(() -> Screens.text(list, "暂无内容") != null);
        assertNull(Screens.text(list, "没有更多了"));
    }
}
