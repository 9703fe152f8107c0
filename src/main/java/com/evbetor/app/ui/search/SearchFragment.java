/*
 * Shows paged search results for one keyword, fed by a SearchViewModel built in onCreate from the
 * argument keyword. onCreateView inflates only once, then wires the adapter and the load-more and
 * click listeners, subscribes to the result stream and starts the view model. Each successful page
 * is appended to the list. A new keyword arriving as SearchEvent while the fragment is resumed
 * marks the list to be cleared before the next page lands. onDestroyView stops the view model and
 * clears the subscriptions.
 */
package com.evbetor.app.ui.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.common.bus.AppEventBus;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.domain.Resource;
import com.evbetor.app.domain.ResourceState;
import com.evbetor.app.ui.bookdetail.BookDetailActivity;
import com.evbetor.app.util.ToastUtil;
import com.evbetor.app.widget.StatusLayout;
import com.squareup.otto.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class SearchFragment extends Fragment {

    public static final String FRAGMENT_TAG = SearchFragment.class.getName();
    @BindView(R.id.search_result_list)
    RecyclerView mSearchList;
    @BindView(R.id.search_result_status)
    StatusLayout mStatusLayout;
    private View rootView;
    private SearchResultAdapter adapter;
    private SearchViewModel viewModel;
    private String keyword;
    private boolean keywordChanged = false;
    private CompositeDisposable disposables;

    private void setupListeners() {
        // Passes the current row count to loadMore, for example 20 after one page of 20 rows.
        adapter.setOnLoadMoreListener(() -> viewModel.loadMore(adapter.getData().size()), mSearchList);
        mSearchList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the fragment's own adapter, not the callback's parameter of the same name.
                Book book = SearchFragment.this.adapter.getData().get(position);
                BookDetailActivity.launcher.start(getContext(), book.id);
            }
        });
    }

    public static Fragment newInstance(String keyword) {
        Fragment fragment = new SearchFragment();
        Bundle arguments = new Bundle(1);
        // The keyword travels in the arguments, and onCreate reads it back under the same key.
        arguments.putString("args_keyword", keyword);
        fragment.setArguments(arguments);
        return fragment;
    }

    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mSearchList.setLayoutManager(layoutManager);
        adapter = new SearchResultAdapter();
        mSearchList.setAdapter(adapter);
        adapter.bindToRecyclerView(mSearchList);
        adapter.setEnableLoadMore(true);
        adapter.setEmptyView(R.layout.layout_empty_common);
    }

    private void observeResults() {
        Disposable resultsDisposable = viewModel.searchResults()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(resource -> {
                    // Status 3 is set on every success, but status 2 only on an error while the
                    // list is empty, so a failed later page keeps the rows shown. Every error also
                    // shows its message as a toast.
                    if (resource.getState() == ResourceState.SUCCESS) {
                        mStatusLayout.setStatus(3);
                    } else if (resource.getState() == ResourceState.ERROR) {
                        if (adapter.getData().isEmpty()) {
                            mStatusLayout.setStatus(2);
                        }
                        ToastUtil.show(getContext(), resource.getMessage());
                    }
                })
                .filter(resource -> resource.getState() == ResourceState.SUCCESS)
                .map(Resource::getData)
                .subscribe(books -> {
                    mStatusLayout.setStatus(3);
                    // A pending keyword change empties the old rows before this page is added, so
                    // the first page for a new keyword replaces them; the flag goes back to false.
                    if (keywordChanged) {
                        keywordChanged = !keywordChanged;
                        adapter.getData().clear();
                    }
                    // Ends the current load-more state. An empty page also calls loadMoreEnd to
                    // stop paging, and adding an empty list leaves the rows as they are.
                    adapter.loadMoreComplete();
                    if (books.isEmpty()) {
                        adapter.loadMoreEnd();
                        adapter.addData(new ArrayList<>());
                    } else {
                        adapter.addData(books);
                    }
                });
        disposables.add(resultsDisposable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept after the view is destroyed, so setup and viewModel.start run only on
        // the first onCreateView; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.search_result_frag, container, false);
            ButterKnife.bind(this, rootView);
            initAdapter();
            setupListeners();
            observeResults();
            viewModel.start();
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments the keyword stays null; with arguments but no key it becomes an
            // empty string.
            keyword = args.getString("args_keyword", "");
        }
        disposables = new CompositeDisposable();
        viewModel = new SearchViewModel(RepositoryProvider.getRepository(getContext()), keyword);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewModel.stop();
        disposables.clear();
        // The cached rootView is detached by emptying its parent, because Android will not add a
        // view that still has a parent when onCreateView returns it again.
        ViewParent parent = rootView.getParent();
        if (parent != null) {
            ViewGroup group = ((ViewGroup) parent);
            group.removeAllViews();
        }
    }

    @Subscribe
    public void onReceiveKeyword(SearchActivity.SearchEvent event) {
        // Set before the search so the next successful page replaces the rows; status 0 stays
        // until a result sets another.
        keywordChanged = true;
        viewModel.search(event.getKeyword());
        mStatusLayout.setStatus(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so keywords posted while paused are not
        // received.
        AppEventBus.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppEventBus.getInstance().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
