/*
 * Shows a paged list of valid coupons, with pull-to-refresh and load-more, driven by a
 * CouponPresenter. The presenter starts the first load in onCreateView. onViewCreated builds the
 * adapter and then subscribes, on the main thread, to the presenter's coupon, page-state and
 * message streams and to the refresh gesture. Coupon batches are appended to the adapter, and page
 * states switch the status layout and the load-more state. The empty view's button and the
 * end-of-list footer both open the invalid-coupon screen, and all subscriptions go into one
 * composite that is cleared when the view is destroyed.
 */
package com.evbetor.app.ui.coupon;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.common.config.PageState;
import com.evbetor.app.data.RepositoryProvider;
import elritix.io.component.util.DensityUtils;
import com.evbetor.app.util.ToastUtil;
import com.jakewharton.rxbinding2.support.v4.widget.RxSwipeRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class CouponFragment
    extends AbsCouponFragment {

    private CouponPresenter presenter;

    private ValidCouponAdapter couponAdapter;

    /**
     * Created once in the constructor and only cleared in onDestroyView, so it can take new
     * subscriptions when the view is created again.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    private View emptyView;

    public CouponFragment() {
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    private void subscribeEvents() {
        io.reactivex.disposables.Disposable listDisposable = presenter.observeCoupons()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(couponList -> {
                // The footer is added only for a non-empty batch that arrives while the adapter
                // holds no items and no footer. For example, a first batch of 10 adds the footer
                // before its items, and the next batch sees 10 items and skips it.
                if (couponList.size() > 0 && couponAdapter.getData().size() == 0 && couponAdapter.getFooterLayoutCount() == 0) {
                    showNoMoreHint();
                }
                couponAdapter.addData(couponList);
            });

        io.reactivex.disposables.Disposable stateDisposable = presenter.observePageState()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::handleState);

        io.reactivex.disposables.Disposable messageDisposable = presenter.observeMessages()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(s -> ToastUtil.show(getContext(), s));

        // A pull gesture restarts paging from the start through refreshData.
        Disposable refreshDisposable = RxSwipeRefreshLayout.refreshes(mRefreshLayout)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(o -> refreshData());

        disposables.add(listDisposable);
        disposables.add(stateDisposable);
        disposables.add(messageDisposable);
        disposables.add(refreshDisposable);
    }

    private void refreshData() {
        // Items are cleared before presenter.reset so the next batch starts the list over instead
        // of appending. Load more is turned back on because an earlier EMPTY state may have
        // switched it off.
        couponAdapter.getData().clear();
        couponAdapter.notifyDataSetChanged();
        mStatusLayout.setStatus(0);
        couponAdapter.setEnableLoadMore(true);
        presenter.reset();
    }

    private void setupEmptyView() {
        emptyView = mStatusLayout.getEmptyView();
        emptyView.findViewById(R.id.coupon_empty_recharge).setOnClickListener(view -> openInvalidCoupons());
    }

    private void showNoMoreHint() {
        TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        // Full width and wrap height, with a 200 dp bottom margin converted to pixels.
        linearLayoutParams.setMargins(0, 0, 0, DensityUtils.dpToPx(200));
        textView.setLayoutParams(linearLayoutParams);
        textView.setGravity(Gravity.CENTER);
        textView.setText("没有更多有效券了 | 查看无效券>>");
        textView.setBackgroundColor(Color.TRANSPARENT);
        textView.setOnClickListener(view -> openInvalidCoupons());
        couponAdapter.addFooterView(textView);
    }

    private void openInvalidCoupons() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.container, InvalidCouponFragment.newInstance());
        // Added to the back stack so Back returns to this list.
        transaction.addToBackStack((String) null);
        transaction.commit();
    }

    public static CouponFragment newInstance() {
        return new CouponFragment();
    }

    private void handleState(PageState pageState) {
        // Every state first ends any pending pull-to-refresh and load-more spinner, then the
        // status is switched.
        mRefreshLayout.setRefreshing(false);
        couponAdapter.loadMoreComplete();
        switch (pageState) {
            case LOADING:
                mStatusLayout.setStatus(0);
                break;
            case COMPLETE:
                mStatusLayout.setStatus(3);
                break;
            case EMPTY:
                // With nothing loaded, the empty layout is shown and its button is wired.
                // Otherwise an empty page marks the end of the list, so load more is turned off.
                if (couponAdapter.getItemCount() == 0) {
                    mStatusLayout.setStatus(1);
                    setupEmptyView();
                } else {
                    couponAdapter.setEnableLoadMore(false);
                }
                break;
            case ERROR:
                // An error replaces the screen only when nothing is loaded; items already shown
                // stay visible.
                if (couponAdapter.getItemCount() == 0) {
                    mStatusLayout.setStatus(2);
                }
                break;
            default:
                // NOOP
                break;
        }
    }

    private void setupLoadMore() {
        // The current item count is what gets passed to loadPage, for example 20 after one batch
        // of 20.
        couponAdapter.setOnLoadMoreListener(() -> presenter.loadPage(couponAdapter.getData().size()), mRecyclerView);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The presenter must exist here because reset already starts loading page 0, before the
        // subscriptions in onViewCreated are made.
        presenter = new CouponPresenter(RepositoryProvider.getRepository(getContext()));
        presenter.reset();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        couponAdapter = new ValidCouponAdapter();
        mRecyclerView.setAdapter(couponAdapter);
        couponAdapter.bindToRecyclerView(mRecyclerView);
        couponAdapter.disableLoadMoreIfNotFullPage();
        couponAdapter.setEnableLoadMore(true);
        setupLoadMore();
        // Subscriptions come last because their handlers use couponAdapter, which is created just
        // above.
        subscribeEvents();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear, not dispose, leaves the composite usable if the view is created again; the
        // presenter's own work is released as well.
        disposables.clear();
        presenter.dispose();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
