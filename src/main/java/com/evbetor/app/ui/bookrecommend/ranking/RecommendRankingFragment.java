/*
 * Ranking tab page with a list of ranking types beside a pager that shows one details page per
 * type. The presenter is built and refreshed in onCreate; onCreateView subscribes, and each
 * emitted type list goes first to the pager adapter and then to the type list, so both hold the
 * same types in the same order. Tapping a type marks it selected and jumps the pager to the page
 * at that same index.
 */
package com.evbetor.app.ui.bookrecommend.ranking;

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
import com.evbetor.app.data.Injection;
import com.evbetor.app.data.pojo.RankingType;
import com.evbetor.app.widget.NoScrollViewPager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class RecommendRankingFragment extends Fragment {

    private View rootView;
    @BindView(R.id.typeList)
    RecyclerView mTypeList;
    @BindView(R.id.viewPager)
    NoScrollViewPager mViewPager;

    private RankingTypePagerAdapter pagerAdapter;
    private RankingTypeAdapter typeAdapter;
    private RankingTypePresenter presenter;
    private CompositeDisposable disposables;

    public static Fragment newInstance() {
        return new RecommendRankingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //init
        typeAdapter = new RankingTypeAdapter();
        disposables = new CompositeDisposable();
        pagerAdapter = new RankingTypePagerAdapter(getChildFragmentManager());
        presenter = new RankingTypePresenter(Injection.provideRepository(getContext()));
        // Loading starts in onCreate, before any view exists, so types may already be available
        // when requestData subscribes.
        presenter.refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.recommend_ranking_frag, container, false);
            ButterKnife.bind(this, rootView);
            initViews();

            requestData(false);
        } else {
            requestData(true);
        }

        return rootView;
    }

    // isWarm is true when the already inflated view is reused
    private void requestData(boolean isWarm) {
        // When isWarm is true the first emission is dropped, so the reused views keep their
        // current types; doOnNext makes the pager receive each list before the type list does.
        Disposable disposable = presenter.getRankingTypes()
                .skip(isWarm ? 1L : 0L)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::showTypes)
                .subscribe(this::showRankings);
        disposables.add(disposable);
    }

    private void initViews() {
        mViewPager.setAdapter(pagerAdapter);

        mTypeList.setLayoutManager(new LinearLayoutManager(getContext()));
        mTypeList.setAdapter(typeAdapter);
        mTypeList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                typeAdapter.setSelectedPosition(position);
                // Relies on the type list and the pager holding the same list in the same order,
                // so row n maps to page n; false switches pages without a scroll animation.
                mViewPager.setCurrentItem(position, false);
            }
        });
    }


    private void showTypes(List<RankingType> types) {
        pagerAdapter.setTypes(types);
    }

    private void showRankings(List<RankingType> rankingTypes) {
        typeAdapter.setNewData(rankingTypes);
        typeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released only when the fragment is destroyed, not when its view is.
        presenter.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached root must leave its old parent, or reusing it in the next onCreateView would
        // throw because a view can have only one parent.
        ViewParent viewParent = rootView.getParent();
        if (viewParent != null)
            ((ViewGroup) viewParent).removeView(rootView);

        // clear() rather than dispose() keeps the container usable for the subscription added on
        // the next view creation.
        disposables.clear();
    }
}
