/*
 * Shows one book's cost entries as a paged list, grouped under month headers and driven by a
 * CostDetailPresenter. newInstance stores the book id under "book_id", and b reads it back. a then
 * builds the presenter with that id and calls reload before it inflates the layout. The view setup
 * wires the adapter, the load-more callback and four subscriptions, which carry pages, page
 * states, messages and swipe-refresh events to the UI. h disposes those subscriptions and the
 * presenter, then detaches the root view from its parent.
 */
package com.evbetor.app.ui.payment.cost;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.evbetor.app.common.config.PageState;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.util.ToastUtils;
import com.evbetor.app.widget.DividerItemDecoration;
import com.evbetor.app.widget.StatusLayout;

import io.reactivex.c.g;
import io.reactivex.c.j;

import java.util.List;

import elritix.io.component.util.DensityUtils;

@Deprecated
public class CostBookDetailFragment extends Fragment {
    public static final String TAG = CostBookDetailFragment.class.getName();

    private CostDetailPresenter presenter;

    private String bookId;

    @BindView(R.id.payment_rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.payment_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.payment_status_view)
    StatusLayout mStatusLayout;

    private CostDetailAdapter adapter;

    /**
     * Holds every subscription made in bindEvents, so h can release all of them with one call.
     */
    private io.reactivex.disposables.a disposables = new io.reactivex.disposables.a();

    private View mRoot;


    /**
     * The id is stored under "book_id", the same key b reads back; a null id is stored as it is.
     */
    public static CostBookDetailFragment newInstance(String bookId) {
        CostBookDetailFragment fragment = new CostBookDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("book_id", bookId);
        fragment.g(bundle);
        return fragment;
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        // If j() returns no bundle, bookId stays null and is handed to the presenter unchanged.
        Bundle args = j();
        if (args != null) {
            bookId = args.getString("book_id");
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // bookId must already be read when this runs, because the presenter keeps it for every
        // page request. reload asks for page "0" before any subscription in bindEvents exists.
        presenter = new CostDetailPresenter(RepositoryProvider.provide(c_()), bookId);
        presenter.reload();
        View view = inflater.inflate(R.layout.payment_frag, container, false);
        // Kept so that h can later find the view's parent and detach it.
        mRoot = view;
        ButterKnife.a(this, view);
        return view;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        adapter = new CostDetailAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(c_()));
        DividerItemDecoration decoration =
                new DividerItemDecoration(c_(), 1);
        int dp = DensityUtils.dpToPx(1, 8);
        decoration.setSize(dp, dp);
        mRecyclerView.a(decoration);
        mRecyclerView.setAdapter(adapter);
        adapter.c(mRecyclerView);
        adapter.f();
        adapter.c(true);

        // Both steps need the adapter and the bound views created above, so they run last.
        setupLoadMore();
        bindEvents();
    }

    @Override
    public void h() {
        super.h();
        disposables.a();
        presenter.dispose();
        // If mRoot still has a parent, every child of that parent is removed, not only mRoot.
        ViewParent parent = mRoot.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeAllViews();
        }
    }

    /**
     * Empties the adapter's rows, sets status 0 and calls reload. reload also clears the
     * presenter's month set, so the new first page gets its month headers again.
     */
    private void refreshData() {
        adapter.k().clear();
        adapter.d();
        mStatusLayout.setStatus(0);
        adapter.c(true);
        presenter.reload();
    }

    /**
     * Every state stops the refresh spinner first. For EMPTY and ERROR the choice depends on
     * adapter.a(): with zero rows the status layout gets 1 or 2; otherwise the list stays and the
     * adapter is told through h() or j().
     */
    private void showState(PageState state) {
        mRefreshLayout.setRefreshing(false);
        switch (state) {
            case COMPLETE:
                mStatusLayout.setStatus(3);
                break;
            case EMPTY:
                if (adapter.a() == 0) {
                    mStatusLayout.setStatus(1);
                } else {
                    adapter.h();
                }
                break;
            case LOADING:
                mStatusLayout.setStatus(0);
                break;
            case ERROR:
                if (adapter.a() == 0) {
                    mStatusLayout.setStatus(2);
                } else {
                    adapter.j();
                }
                break;
            default:
                break;
        }
    }

    private void setupLoadMore() {
        adapter.a(() -> {
            // the next page is requested after the id of the last loaded entry
            CostDetailAdapter.CostDetailItem lastItem =
                    (CostDetailAdapter.CostDetailItem) adapter.k().get(adapter.k().size() - 1);
            // The last row is always an entry, never a header. The presenter puts each header
            // before its entry within the same page, so the t field here is an entry.
            presenter.loadPage(lastItem.t.id);
        }, mRecyclerView);
    }

    private void bindEvents() {
        // The lambda given to a returns false for empty lists. Each list that passes goes to
        // adapter.b, followed by adapter.i(). l() starts the subscription, and the result is kept
        // so it can be disposed.
        io.reactivex.disposables.b listObservable = presenter.listObservable()
                .a((j<List<CostDetailAdapter.CostDetailItem>>) list -> !list.isEmpty())
                .a(io.reactivex.a.b.a.a())
                .b((g<List<CostDetailAdapter.CostDetailItem>>) list -> adapter.b(list))
                .b((g<List<CostDetailAdapter.CostDetailItem>>) list -> adapter.i())
                .l();
        io.reactivex.disposables.b stateObservable = presenter.stateObservable()
                .a(io.reactivex.a.b.a.a())
                .d((g<PageState>) this::showState);
        io.reactivex.disposables.b messageObservable = presenter.messageObservable()
                .a(io.reactivex.a.b.a.a())
                .d((g<String>) message -> ToastUtils.show(c_(), message));

        // Each swipe-refresh event that RxBinding emits for mRefreshLayout runs refreshData.
        io.reactivex.disposables.b refresh =
                com.jakewharton.rxbinding2.a.a.a.a.a(mRefreshLayout)
                        .a(io.reactivex.a.b.a.a())
                        .d((g<Object>) o -> refreshData());

        disposables.a(listObservable);
        disposables.a(stateObservable);
        disposables.a(messageObservable);
        disposables.a(refresh);
    }

}
