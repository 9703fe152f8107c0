/*
 * Shows the search landing screen: a three-column grid of recommended books, hot keywords in a
 * flow layout, and search history with per-entry delete and a clear button. A HintViewModel
 * created in onCreate supplies three streams. onResume starts it and subscribes to them; onPause
 * clears the subscriptions and stops it, so the data is fetched again on each return to the
 * screen. Keyword taps are posted as HistoryEvent for SearchActivity to put into its edit text,
 * and book taps open the detail page.
 */
package com.evbetor.app.ui.search;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evbetor.app.R;
import com.evbetor.app.common.bus.AppEventBus;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.ui.bookdetail.BookDetailActivity;
import com.evbetor.app.ui.search.widget.KeywordTagView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import elritix.io.component.util.DensityUtils;
import elritix.io.component.widget.FlowLayout;

public class SearchHintFragment extends Fragment {

    public static final String FRAGMENT_TAG = SearchHintFragment.class.getName();
    @BindView(R.id.search_recommend_list)
    RecyclerView mRecommendList;
    @BindView(R.id.search_hot_container)
    FlowLayout mHotContainer;
    @BindView(R.id.search_history_container)
    LinearLayoutCompat mHistoryContainer;
    @BindView(R.id.search_history_area)
    View mHistoryArea;
    @BindView(R.id.search_history_clear)
    View mHistoryClear;
    private View rootView;
    private BookGridAdapter recommendAdapter;
    private CompositeDisposable disposables;
    private HintViewModel viewModel;
    /**
     * Mirrors the last emitted hot keyword list in view order, so a click position in the flow
     * layout maps to its word.
     */
    private List<String> hotKeywords = new ArrayList<>();

    private void setupListeners() {
        mRecommendList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // BookGridAdapter returns the book id as the item id, which is cast to int for the
                // launcher.
                BookDetailActivity.launcher.start(getContext(), (int) adapter.getItemId(position));
                MobclickAgent.onEvent(getContext(), "search_recomment");
            }
        });

        mHotContainer.setItemClickListener((view, itemView, position) -> {
            // The position matches hotKeywords because showHotKeywords adds exactly one view per
            // word, in list order.
            String keyword = hotKeywords.get(position);
            AppEventBus.getInstance().post(SearchActivity.HistoryEvent.EVENT.setKeyword(keyword));
            MobclickAgent.onEvent(getContext(), "search_hot_keyword");
        });

        // Clearing goes through the view model; showHistory redraws the area when the history
        // stream emits again.
        mHistoryClear.setOnClickListener(v -> viewModel.clearHistory());
    }

    public static Fragment newInstance() {
        return new SearchHintFragment();
    }

    private void initAdapter() {
        // Three columns, with cells of varying height stacked vertically.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mRecommendList.setLayoutManager(layoutManager);
        recommendAdapter = new BookGridAdapter();
        mRecommendList.setAdapter(recommendAdapter);
    }

    private void subscribeData() {
        // Each stream is observed on the main thread because its handler changes views.
        Disposable histDisp = viewModel.history()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showHistory);

        Disposable hotDisp = viewModel.hotKeywords()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(words -> {
                    // The field is updated before drawing, which keeps click positions in step
                    // with the views.
                    hotKeywords.clear();
                    hotKeywords.addAll(words);
                    showHotKeywords(words);
                });

        Disposable bookDisp = viewModel.recommendBooks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(books -> {
                    // setNewData replaces the whole grid with each emission.
                    recommendAdapter.setNewData(books);
                });
        // One CompositeDisposable lets onPause cancel all three at once; clear(), unlike
        // dispose(), leaves it usable for the next onResume.
        disposables.add(histDisp);
        disposables.add(hotDisp);
        disposables.add(bookDisp);
    }

    private void showHotKeywords(List<String> words) {
        mHotContainer.removeAllViews();
        // 12dp in pixels: at density 2.0 this is 24 px, and the icon padding below is 24 / 3 = 8
        // px.
        int drawableSize = DensityUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12);
        for (int i = 0; i < words.size(); i++) {
            TextView textView = new TextView(getContext());
            // Only the first two words get the hot icon and red text; with five words, indexes 0
            // and 1 do.
            if (i < 2) {
                Drawable hot = ContextCompat.getDrawable(getContext(), R.drawable.ic_hot);
                hot.setBounds(0, 0, drawableSize, drawableSize);
                textView.setCompoundDrawablesWithIntrinsicBounds(hot, null, null, null);
                textView.setCompoundDrawablePadding(drawableSize / 3);
                textView.setTextColor(Color.RED);
            }
            LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(lp);
            textView.setText(words.get(i));
            mHotContainer.addView(textView);
        }
    }

    private void showHistory(List<String> history) {
        // Every child, the clear button included, is removed and rebuilt from the list on each
        // emission.
        mHistoryContainer.removeAllViews();
        if (history.isEmpty()) {
            mHistoryArea.setVisibility(View.GONE);
        } else {
            mHistoryArea.setVisibility(View.VISIBLE);
            // Each entry is full width and 36dp tall, converted to pixels like the icon size
            // above.
            int wh = DensityUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36);
            for (String hist : history) {
                KeywordTagView keywordView = new KeywordTagView(getContext());
                keywordView.setKeyword(hist);
                LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, wh);
                keywordView.setLayoutParams(lp);
                // The lambdas capture hist, so each row posts or deletes its own keyword.
                keywordView.setOnClickListener(v -> AppEventBus.getInstance().post(SearchActivity.HistoryEvent.EVENT.setKeyword(hist)));
                keywordView.setOnDeleteClickListener(v -> viewModel.deleteHistory(hist));
                // Index -1 appends, keeping entries in history order.
                mHistoryContainer.addView(keywordView, -1);
            }
            // Added back after the entries so the clear button always sits last.
            mHistoryContainer.addView(mHistoryClear);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same cached-view pattern as SearchFragment; subscriptions are not made here because
        // onResume makes them.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.search_hint_frag, container, false);
            ButterKnife.bind(this, rootView);
            initAdapter();
            setupListeners();
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposables = new CompositeDisposable();
        viewModel = new HintViewModel(RepositoryProvider.getRepository(getContext()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached view so it can be returned from onCreateView again.
        ViewParent parent = rootView.getParent();
        if (parent != null) {
            ViewGroup group = ((ViewGroup) parent);
            group.removeAllViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starting the view model and subscribing anew on each resume pairs with the clear and
        // stop in onPause.
        viewModel.start();
        subscribeData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Subscriptions are cancelled before the view model stops, so no emission reaches the
        // views after this point.
        disposables.clear();
        viewModel.stop();
    }

}
