/*
 * Paged list of invalid coupons built on the views of AbsCouponFragment. onCreateView creates the
 * presenter and has it load the first page. onViewCreated builds the adapter, hooks load-more to
 * fetch at an offset equal to the current item count, and subscribes to coupons, page state,
 * messages and pull-to-refresh on the main thread. Page state drives both the StatusLayout and the
 * adapter's load-more flags, and pull-to-refresh clears the list and reloads from offset zero.
 */
package com.evbetor.app.ui.coupon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.common.config.PageState;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Coupon;
import elritix.io.component.util.DensityUtils;
import com.evbetor.app.util.ToastUtil;
import com.jakewharton.rxbinding2.support.v4.widget.RxSwipeRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class InvalidCouponFragment extends AbsCouponFragment {
    private InvalidCouponAdapter adapter;
    /**
     * Created with the fragment, so it already exists at the first subscribeData; it is cleared in
     * onDestroyView and filled again when the view is created anew.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private View emptyView;
    private InvalidCouponPresenter presenter;

    private void subscribeData() {
        Disposable couponDisposable = this.presenter.observeCoupons().observeOn(AndroidSchedulers.mainThread()).subscribe(coupons -> {
            // Show the end footer once the first non-empty page arrives
            if (coupons.size() > 0 && this.adapter.getData().size() == 0 && this.adapter.getFooterLayoutCount() == 0) {
                addEndFooter();
            }
            // addData appends, so pages build up until reload clears the list.
            this.adapter.addData(coupons);
        });
        Disposable pageStateDisposable = this.presenter.observePageState().observeOn(AndroidSchedulers.mainThread()).subscribe(state -> {
            applyPageState(state);
        });
        Disposable errorsDisposable = this.presenter.observeMessages().observeOn(AndroidSchedulers.mainThread()).subscribe(message -> {
            ToastUtil.show(getContext(), message);
        });
        // Each refresh gesture triggers a full reload.
        Disposable refreshDisposable = RxSwipeRefreshLayout.refreshes(this.mRefreshLayout).observeOn(AndroidSchedulers.mainThread())
                .subscribe(ignored -> {
            reload();
        });
        this.disposables.add(couponDisposable);
        this.disposables.add(pageStateDisposable);
        this.disposables.add(errorsDisposable);
        this.disposables.add(refreshDisposable);
    }

    /**
     * The list is cleared in place and the status goes back to the code LOADING maps to. Load-more
     * is turned back on, and presenter.reset cancels any pending request and loads offset 0. The
     * footer is kept, and the footer-count check in subscribeData stops a second one being added.
     */
    private void reload() {
        this.adapter.getData().clear();
        this.adapter.notifyDataSetChanged();
        this.mStatusLayout.setStatus(0);
        this.adapter.setEnableLoadMore(true);
        this.presenter.reset();
    }

    /**
     * Reuses the empty view's recharge text view to show the end-of-list message.
     */
    private void setupEmptyView() {
        this.emptyView = this.mStatusLayout.getEmptyView();
        TextView tv = (TextView) this.emptyView.findViewById(R.id.coupon_empty_recharge);
        tv.setText("\n没有更多无效券了");
    }

    private void addEndFooter() {
        TextView tv = new TextView(getContext());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and the 200dp bottom margin leaves space
        // below the last row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.setMargins(0, 0, 0, DensityUtils.dpToPx(200));
        tv.setLayoutParams(params);
        // 17 is Gravity.CENTER, and the background color 0 makes it transparent.
        tv.setGravity(17);
        tv.setText("没有更多无效券了");
        tv.setBackgroundColor(0);
        this.adapter.addFooterView(tv);
    }

    public static InvalidCouponFragment newInstance() {
        InvalidCouponFragment fragment = new InvalidCouponFragment();
        return fragment;
    }

    /**
     * Every state first stops the refresh spinner and ends the current load-more, so neither stays
     * stuck whatever the outcome.
     */
    private void applyPageState(PageState state) {
        this.mRefreshLayout.setRefreshing(false);
        this.adapter.loadMoreComplete();
        switch (state) {
            case LOADING:
                this.mStatusLayout.setStatus(0);
                return;
            case ERROR:
                // An error replaces the list with the error status only when there are no rows;
                // otherwise the loaded coupons stay visible.
                if (this.adapter.getItemCount() == 0) {
                    this.mStatusLayout.setStatus(2);
                    return;
                }
                return;
            case COMPLETE:
                this.mStatusLayout.setStatus(3);
                return;
            case EMPTY:
                // An empty first load shows the empty view; an empty later page means the end was
                // reached, so load-more is switched off instead.
                if (this.adapter.getItemCount() == 0) {
                    this.mStatusLayout.setStatus(1);
                    setupEmptyView();
                    return;
                }
                this.adapter.setEnableLoadMore(false);
                return;
            default:
                return;
        }
    }

    private void setupLoadMore() {
        // The offset is the count of coupons loaded so far, so after 20 have been added the next
        // request asks from offset 20.
        this.adapter.setOnLoadMoreListener(() -> this.presenter.loadPage(this.adapter.getData().size()), this.mRecyclerView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Creating the presenter before super.onCreateView starts the first load early; its
        // BehaviorSubjects replay the latest page and state once subscribeData subscribes.
        this.presenter = new InvalidCouponPresenter(RepositoryProvider.getRepository(getContext()));
        this.presenter.reset();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.adapter = new InvalidCouponAdapter();
        this.mRecyclerView.setAdapter(this.adapter);
        // The adapter is bound to the recycler so its load-more and footer handling can work with
        // it.
        this.adapter.bindToRecyclerView(this.mRecyclerView);
        this.adapter.disableLoadMoreIfNotFullPage();
        this.adapter.setEnableLoadMore(true);
        setupLoadMore();
        subscribeData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops this view's subscriptions and cancels the presenter's pending requests.
        this.disposables.clear();
        this.presenter.dispose();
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
