/*
 * Shows PaymentCost rows loaded from a CostBookPresenter in offset-based pages. The presenter is
 * built in a and starts loading offset 0. The view setup then adds the adapter, a row click that
 * opens RecordActivity for that row's bookId, the load-more callback and four subscriptions for
 * pages, states, messages and swipe refresh. h disposes the subscriptions and then the presenter.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.a.a.a.a.b_2;
import com.evbetor.app.R;
import com.evbetor.app.common.config.PageState;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.PaymentCost;
import com.evbetor.app.ui.accountcenter.record.RecordActivity;
import com.evbetor.app.util.ToastUtils;
import com.evbetor.app.widget.DividerItemDecoration;
import com.evbetor.app.widget.StatusLayout;

import io.reactivex.c.g;

import java.util.List;

import elritix.io.component.util.DensityUtils;

@Deprecated
public class CostBookFragment extends Fragment {
    public static final String TAG = CostBookFragment.class.getName();

    private CostBookPresenter presenter;
    private PaymentCostAdapter adapter;

    @BindView(R.id.payment_rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.payment_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.payment_status_view)
    StatusLayout mStatusLayout;

    /**
     * Collects the four subscriptions from bindObservers so that h can release them together.
     */
    private io.reactivex.disposables.a disposables = new io.reactivex.disposables.a();


    public static Fragment newInstance() {
        return new CostBookFragment();
    }

    @Override
    public void h() {
        super.h();
        disposables.a();
        presenter.dispose();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        // Built before inflation, so reload requests offset 0 before bindObservers has subscribed.
        presenter = new CostBookPresenter(RepositoryProvider.provide(c_()));
        presenter.reload();

        View view = inflater.inflate(R.layout.payment_frag, container, false);
        ButterKnife.a(this, view);
        return view;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        adapter = new PaymentCostAdapter();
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

        setupRecycler();
        bindObservers();
    }

    private void bindObservers() {
        // Every emitted page goes to adapter.b, empty ones included; the EMPTY state that follows
        // is handled in showState.
        io.reactivex.disposables.b listObservable = presenter.listObservable()
                .a(io.reactivex.a.b.a.a())
                .d((g<List<PaymentCost>>) list -> adapter.b(list));
        io.reactivex.disposables.b stateObservable = presenter.stateObservable()
                .a(io.reactivex.a.b.a.a())
                .d((g<PageState>) this::showState);
        io.reactivex.disposables.b messageObservable = presenter.messageObservable()
                .a(io.reactivex.a.b.a.a())
                .d((g<String>) message -> ToastUtils.show(c_(), message));
        io.reactivex.disposables.b refresh =
                com.jakewharton.rxbinding2.a.a.a.a.a(mRefreshLayout)
                        .a(io.reactivex.a.b.a.a())
                        .d((g<Object>) o -> refreshData());

        disposables.a(listObservable);
        disposables.a(stateObservable);
        disposables.a(messageObservable);
        disposables.a(refresh);
    }

    /**
     * Clears the adapter's rows, shows status 0 and reloads from offset 0. Without the clear, the
     * first page would be appended after the old rows.
     */
    private void refreshData() {
        adapter.k().clear();
        adapter.d();
        mStatusLayout.setStatus(0);
        adapter.c(true);
        presenter.reload();
    }

    /**
     * adapter.i() runs for every state, not only after a page. On EMPTY with rows already shown,
     * adapter.c(false) is called, the same method that setup and refresh call with true. On ERROR
     * with rows already shown, the list stays and only the toast reports the message.
     */
    private void showState(PageState state) {
        mRefreshLayout.setRefreshing(false);
        adapter.i();
        switch (state) {
            case COMPLETE:
                mStatusLayout.setStatus(3);
                break;
            case EMPTY:
                if (adapter.a() == 0) {
                    mStatusLayout.setStatus(1);
                } else {
                    adapter.c(false);
                }
                break;
            case LOADING:
                mStatusLayout.setStatus(0);
                break;
            case ERROR:
                if (adapter.a() == 0) {
                    mStatusLayout.setStatus(2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Example: after two pages of 20 entries, k().size() is 40, so loadPage(40) requests the page
     * that starts there.
     */
    private void setupRecycler() {
        mRecyclerView.a(new com.a.a.a.a.c.b() {
            // Example: if l() returns 1 and position 3 is clicked, entry 2 of k() is opened.
            @Override
            public void e(b_2 adapter, View view, int position) {
                // positions include the header rows, so they are subtracted
                PaymentCost item =
                        CostBookFragment.this.adapter.k().get(position - CostBookFragment.this.adapter.l());
                RecordActivity.startSubscribeRecord(CostBookFragment.this.c_(), item.bookId);
            }
        });

        // the number of loaded entries is the offset of the next page
        adapter.a(() -> presenter.loadPage(adapter.k().size()), mRecyclerView);
    }
}
