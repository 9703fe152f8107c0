/*
 * Featured-recommendations tab page: a swipe-refreshable, endlessly loading list whose data comes
 * from a BoutiquePresenter stream of Resource states. The presenter and a first refresh start in
 * onAttach, before any view exists; onCreateView then subscribes, and each LOADING, SUCCESS or
 * ERROR state drives the status layout, the adapter's load-more footer and the refresh spinner.
 * Pull-to-refresh and load-more both go through the presenter, and results replace or extend the
 * list depending on whether the spinner is showing. The root view is cached across view
 * recreation, so the view subscription is cleared in onDestroyView while the presenter lives until
 * onDestroy.
 */
package com.evbetor.app.ui.bookrecommend.boutique;

import android.content.Context;
import android.graphics.Rect;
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
import com.jakewharton.rxbinding2.support.v4.widget.RxSwipeRefreshLayout;
import com.evbetor.app.R;
import com.evbetor.app.data.Injection;
import com.evbetor.app.data.pojo.MainRecommends;
import com.evbetor.app.domain.Resource;
import com.evbetor.app.ui.MainActivity;
import com.evbetor.app.ui.reader.ReaderActivity;
import com.evbetor.app.util.ToastUtil;
import com.evbetor.app.widget.ScrollChildSwipeRefreshLayout;
import com.evbetor.app.widget.StatusLayout;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import elritix.io.component.util.DensityUtils;

/**
 * 精选Fragment
 */
public class BoutiqueFragment extends Fragment implements MainActivity.TabPage {
    private View rootView;

    @BindView(R.id.swipeRefresh)
    ScrollChildSwipeRefreshLayout mViewRefresh;
    @BindView(R.id.list)
    RecyclerView mViewList;
    @BindView(R.id.statusLayout)
    StatusLayout mViewStatus;

    /**
     * Holds only the view-bound result subscription; it is cleared when the view is destroyed and
     * filled again by the next onCreateView.
     */
    private CompositeDisposable compositeDisposable;
    private BoutiqueAdapter adapter;
    private BoutiquePresenter presenter;

    public static Fragment newInstance() {
        return new BoutiqueFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.boutique_frag, container, false);
            ButterKnife.bind(this, rootView);
            initViews();
            initListeners();
            // A freshly inflated view takes every emission, including the first.
            requestData(false);
        } else {
            requestData(true);
        }

        return rootView;
    }

    private void initViews() {
        adapter = new BoutiqueAdapter();
        adapter.setHasStableIds(true);
        // Starting empty means the first successful page is appended, and the size checks in
        // showError and showRecommends read zero until then.
        adapter.setNewData(new ArrayList<>());

        //init RecyclerView
        mViewList.setAdapter(adapter);
        mViewList.setLayoutManager(new LinearLayoutManager(getContext()));
        mViewList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every row gets 13dp above it and 18dp on both sides.
                outRect.top = DensityUtils.dp(13);
                outRect.left = outRect.right = DensityUtils.dp(18);
            }
        });
        mViewList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener's own adapter parameter shadows the field, so the outer instance is
                // named explicitly to read the clicked row's id, which is converted to an Integer
                // for the reader.
                ReaderActivity.start(getContext(), Integer.valueOf(BoutiqueFragment.this.adapter.getData().get(position).id), -1, true);
                //统计
                MobclickAgent.onEvent(getContext(),"jingxuan_item_click");
            }
        });
        // Load-more passes the adapter's dataSize() as the page argument; if it reports 20, the
        // presenter is asked for loadPage(20).
        adapter.setOnLoadMoreListener(() -> presenter.loadPage(adapter.dataSize()), mViewList);
    }

    private void initListeners() {
        // Each pull-to-refresh gesture calls presenter.refresh(); the spinner stays on until
        // showRecommends or showError turns it off.
        RxSwipeRefreshLayout
                .refreshes(mViewRefresh)
                .subscribe(aVoid -> presenter.refresh());

        mViewRefresh.setScollUpChild(mViewList);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        compositeDisposable = new CompositeDisposable();
        // onAttach runs before onCreateView, so the presenter exists and its first refresh is
        // under way before requestData subscribes.
        presenter = new BoutiquePresenter(Injection.provideRepository(context));
        // load first
        presenter.refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Presenter work is released only here, so loading continues across a destroyed and
        // recreated view.
        presenter.clearDisposables();
    }

    @Override
    public void scrollToTop() {
        mViewList.smoothScrollToPosition(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewParent viewParent = rootView.getParent();
        if (viewParent != null)
            ((ViewGroup) viewParent).removeView(rootView);
        // Stops a spinner still showing when the view went away, because the cached view would
        // otherwise come back with it.
        mViewRefresh.setRefreshing(false);
        // clear() rather than dispose() keeps the container usable for the subscription added by
        // the next onCreateView.
        compositeDisposable.clear();
    }

    // isWarm is true when the already inflated view is reused
    private void requestData(boolean isWarm) {
        // When isWarm is true the first emission is dropped, so the reused list keeps the rows it
        // already holds; results move to the main thread because handleResult touches views.
        Disposable disposable = presenter.getRecommends()
                .skip(isWarm ? 1L : 0L)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleResult);

        compositeDisposable.add(disposable);
    }

    private void handleResult(Resource<List<MainRecommends>> result) {
        switch (result.getState()) {
            case SUCCESS:
                showRecommends(result.getData());
                break;
            case ERROR:
                showError(result.getMessage());
                break;
            case LOADING:
                showLoading();
                break;
        }
    }

    private void showLoading() {
        mViewStatus.setStatus(0);
    }

    private void showError(String message) {
        ToastUtil.show(getContext(), message);

        // Only an empty list switches to the error status; with rows already shown, the toast
        // alone reports the failure and the rows stay visible.
        if (adapter.dataSize() == 0)
            mViewStatus.setStatus(2);

        // Both the load-more footer and the refresh spinner are reset, whichever of them started
        // the failed request.
        adapter.loadMoreFail();
        mViewRefresh.setRefreshing(false);
    }

    private void showRecommends(List<MainRecommends> recommends) {
        // A null list is treated as the end of the data: the footer switches to no-more and
        // nothing is added.
        if (recommends == null) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
            if (recommends.isEmpty()) {
                if (adapter.getData().size() == 0) {
                    // load first no data
                    mViewStatus.setStatus(1);
                } else {
                    // load more no data
                    mViewStatus.setStatus(3);
                    adapter.loadMoreEnd();
                }
            } else {
                // load success
                mViewStatus.setStatus(3);
                // During a pull-to-refresh the page replaces the list; otherwise it is a load-more
                // page and is appended. The first page from onAttach's refresh arrives without the
                // spinner showing, so it is appended to the empty list.
                if (mViewRefresh.isRefreshing())
                    adapter.setNewData(recommends);
                else
                    adapter.addData(recommends);
            }
        }
        // Reached on every success path, including null and empty pages, so the spinner never
        // outlives a response.
        mViewRefresh.setRefreshing(false);
    }
}
