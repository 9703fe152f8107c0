/*
 * Runs the book store tab as one RecyclerView, driven by a VirtualLayoutManager and a
 * BookDelegateAdapter. The list's sections are, in order, a banner header, a navigation grid, and
 * then a title and a book list for each recommendation. A BookStoreRepository is created in
 * onAttach. loadData subscribes on the main thread to the repository's banner, navigation,
 * recommendation, message and user streams and updates the matching adapter or view. Those
 * subscriptions live in a CompositeDisposable that onDestroyView clears. The root view is inflated
 * once and reused, so a later onCreateView only resubscribes. Scrolling blends the top panel
 * gradient in from transparent, and a rotating sign-in badge shows while the user is not signed
 * in.
 */
package com.evbetor.app.ui.bookstore;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Banner;
import com.evbetor.app.data.pojo.Navigation;
import com.evbetor.app.data.pojo.Recommend;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.graphics.SineInterpolator;
import com.evbetor.app.ui.MainActivity;
import com.evbetor.app.ui.bookstore.adapter.BookAdapter;
import com.evbetor.app.ui.bookstore.adapter.BookAdapterFactory;
import com.evbetor.app.ui.bookstore.adapter.StoreHeaderAdapter;
import com.evbetor.app.ui.bookstore.adapter.StoreNavigatorAdapter;
import com.evbetor.app.ui.bookstore.adapter.TitleAdapter;
import com.evbetor.app.ui.lottery.LotteryActivity;
import com.evbetor.app.ui.reader.ReaderActivity;
import com.evbetor.app.ui.search.SearchActivity;
import com.evbetor.app.widget.IconTextView;
import com.evbetor.app.widget.ScrollChildSwipeRefreshLayout;
import com.jakewharton.rxbinding2.support.v4.widget.RxSwipeRefreshLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import elritix.io.component.util.DensityUtils;

public class BookStoreFragment extends Fragment implements MainActivity.TabPage {
  @BindView(R.id.book_store_top_panel) View mTopPanel;
  @BindView(R.id.book_store_banner) RecyclerView mRecommends;
  @BindView(R.id.book_store_refresh) ScrollChildSwipeRefreshLayout mRefreshLayout;
  @BindView(R.id.book_store_sign_box) IconTextView mSearchBox;
  @BindView(R.id.book_store_sign_view) View mViewSign;

  /**
   * Created lazily by startSignAnimation. onResume restarts it only once it exists.
   */
  private ObjectAnimator signAnimator;

  /**
   * Set true while the panel color follows the scroll fraction. The else branch applies the solid
   * colors once, clears the flag, and then skips repaints until the flag is set again.
   */
  private boolean topPanelFaded = false;
  /**
   * Mutated in place by setTopPanelColors and then handed back to gradientBackground.
   */
  private int[] gradientColors = new int[] {Color.TRANSPARENT, Color.TRANSPARENT };
  private GradientDrawable gradientBackground =
      new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColors);
  private ArgbEvaluator argbEvaluator = new ArgbEvaluator();

  /**
   * Created in setupRecommends. setupSearch adds the header and navigator adapters to it, so
   * setupRecommends must run first.
   */
  private BookDelegateAdapter delegateAdapter;
  private StoreHeaderAdapter headerAdapter;
  private StoreNavigatorAdapter navigatorAdapter;
  private CompositeDisposable disposables;
  private BookStoreRepository repository;
  private VirtualLayoutManager layoutManager;



  /**
   * When isRefresh is true, the first item of the banner, navigation and recommendation streams is
   * dropped, so only later emissions reach the views. The message and user streams are not
   * skipped.
   */
  private void loadData(boolean isRefresh){
    Disposable bannerDisposable = repository.banners()
            .skip(isRefresh ? 1 : 0)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext((list) -> stopRefreshing())
            .subscribe((list) -> showBanners(list));

    disposables.add(bannerDisposable);

    Disposable navigationDisposable = repository.navigations()
            .skip(isRefresh ? 1 : 0)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext((list) -> stopRefreshing())
            .subscribe((list) -> showNavigations(list));

    disposables.add(navigationDisposable);

    Disposable recommendDisposable = repository.recommends()
            .skip(isRefresh ? 1 : 0)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext((list) -> stopRefreshing())
            .subscribe((list) -> showRecommends(list));

    disposables.add(recommendDisposable);

    // Each message only stops the refresh indicator.
    Disposable disposable =
            repository.messages()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((message) -> onRefreshComplete(message));

    disposables.add(disposable);

    // Sign
    disposable = repository.user()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((user) -> updateSignIn(user));

    disposables.add(disposable);

  }

  private void setupRefresh() {

    // Refresh
    RxSwipeRefreshLayout.refreshes(mRefreshLayout)
            .subscribe((v) -> repository.refresh());
    mRefreshLayout.setScollUpChild(mRecommends);

  }

  /**
   * Besides wiring the search box, creates the header and navigator adapters and registers them as
   * the first two sections, in that order.
   */
  private void setupSearch(){
    // Search box
    RxView.clicks(mSearchBox)
            .subscribe((v) -> {
              SearchActivity.start(this.getContext());
              MobclickAgent.onEvent(this.getContext(), "bookstore_search");
            });

    headerAdapter = new StoreHeaderAdapter();
    navigatorAdapter = new StoreNavigatorAdapter();

    delegateAdapter.addAdapter(headerAdapter);
    delegateAdapter.addAdapter(navigatorAdapter);
  }

  private void setupRecommends() {
    // Builds the list in a fixed order: layout manager, delegate adapter, bottom spacing, tap
    // handling, and the scroll listener that tints the top panel.
    layoutManager = new VirtualLayoutManager(getContext());
    mRecommends.setLayoutManager(layoutManager);


    delegateAdapter = new BookDelegateAdapter(layoutManager, true);
    mRecommends.setAdapter(delegateAdapter);
    mRecommends.addItemDecoration(new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Only the final item of all sections gets 56dp of space below it.
            if (parent.getChildAdapterPosition(view) == parent.getLayoutManager().getItemCount() - 1) {
                outRect.bottom = DensityUtils.dpToPx(56);
            }
        }
    });

    mRecommends.addOnItemTouchListener(new GestureClickListener() {
      @Override
      protected void onItemClick(RecyclerView.ViewHolder holder, int position) {
        // The tapped position is resolved through the delegate adapter to the owning sub-adapter's
        // item id. That id is narrowed to int for the reader.
        long id = delegateAdapter.getBookId(position);
        ReaderActivity.start(getActivity(), (int) id, -1, true);
        MobclickAgent.onEvent(getContext(), "bookstore_book_read");
      }
    });

    mRecommends.addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Position 0 is the banner header. The view is null once the header has been recycled
            // off screen.
            View view = layoutManager.findViewByPosition(0);
            int defaultHeight = DensityUtils.dpToPx(120);
            if (view != null && view.getTop() >= -defaultHeight) {
                // Worked example: if 120dp is 360px and the header's y is -180, the fraction is
                // 0.5. Both gradient ends then sit halfway between transparent and their theme
                // colors. Past -360px, or once the header is gone, the else branch paints the
                // solid colors.
                float fraction = Math.abs(view.getY()) / defaultHeight;
                int colorStart = (int) argbEvaluator.evaluate(
                        fraction, Color.TRANSPARENT, ContextCompat.getColor(getContext(), R.color.top_panel_start_color));
                int colorEnd = (int) argbEvaluator.evaluate(
                        fraction, Color.TRANSPARENT, ContextCompat.getColor(getContext(), R.color.top_panel_end_color));
                setTopPanelColors(colorStart, colorEnd);
                topPanelFaded = true;
            } else if (topPanelFaded) {
                topPanelFaded = false;
                int colorStart = ContextCompat.getColor(getContext(), R.color.top_panel_start_color);
                int colorEnd = ContextCompat.getColor(getContext(), R.color.top_panel_end_color);
                setTopPanelColors(colorStart, colorEnd);
            }
        }
    });

  }

  private void stopRefreshing() {
    mRefreshLayout.setRefreshing(false);
  }

  public static Fragment newInstance() {
    return new BookStoreFragment();
  }

  /**
   * Both ends are written into the shared array before setColors, so the drawable receives the
   * pair together.
   */
  private void setTopPanelColors(int leftColor, int rightColor) {
    gradientColors[0] = leftColor;
    gradientColors[1] = rightColor;
    gradientBackground.setColors(gradientColors);
    gradientBackground.invalidateSelf();
  }

  /**
   * A signed-in user hides the badge. Otherwise the badge is shown and starts rotating.
   */
  private void updateSignIn(User user){
    if (user.signIn) {
      mViewSign.setVisibility(View.GONE);
    } else {
      mViewSign.setVisibility(View.VISIBLE);
      startSignAnimation();
    }
  }

  private void setupSignClick() {
    mViewSign.setOnClickListener((v) -> LotteryActivity.start(getContext(), false));
  }

  private void onRefreshComplete(String message) {
    mRefreshLayout.setRefreshing(false);
  }

  /**
   * Reuses one animator that rotates the badge between 0 and 10 degrees over 1200ms and repeats
   * indefinitely. start restarts it if it is already running.
   */
  private void startSignAnimation() {
    if (signAnimator == null) {
      signAnimator = ObjectAnimator.ofFloat(mViewSign, View.ROTATION,
              0f, 10f);
      signAnimator.setInterpolator(new SineInterpolator());
      signAnimator.setDuration(1200);
      signAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }
    signAnimator.start();
  }

  /**
   * Refresh the views with banner data.
   * @param list all banners
   */
  private void showBanners(List<Banner> list) {
    // fromIterable has no scheduler, so the mapping runs on the calling thread. toList hands the
    // header a single converted list.
    Observable.fromIterable(list)
            .map(BannerItem::new)
            .toList().subscribe(bannerItems ->  headerAdapter.setBanners(bannerItems));
  }

  /**
   * Refresh the views with the navigation data.
   * @param list all navigations
   */
  private void showNavigations(List<Navigation> list) {
    navigatorAdapter.setNavigations(list);
  }

  /**
   * Refresh the views with the recommends data.
   * @param list all recommends
   */
  private void showRecommends(List<Recommend> list) {
    // Rebuilds every section from scratch. The header and navigator come first, then a
    // TitleAdapter and a BookAdapter per recommendation. For example, two recommendations give six
    // adapters.
    delegateAdapter.clear();
    List<DelegateAdapter.Adapter> list2 = new ArrayList<>();
    list2.add(headerAdapter);
    list2.add(navigatorAdapter);

    for (Recommend recommend : list) {
      TitleAdapter temp = new TitleAdapter(recommend.name, recommend.limitFree, recommend.limitTime);
      list2.add(temp);
      BookAdapter bookAdapter = BookAdapterFactory.create(recommend.type);
      bookAdapter.setBooks(recommend.books);
      list2.add(bookAdapter);
    }

    delegateAdapter.setAdapters(list2);
    delegateAdapter.notifyDataSetChanged();
  }

  /**
   * Kept across onDestroyView so the inflated views and adapters survive when the tab comes back.
   */
  private View rootView;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Only the first creation binds views and runs setup. A reused view just resubscribes, because
    // onDestroyView cleared the earlier subscriptions.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.book_store_frag, container, false);
      ButterKnife.bind(this, rootView);
      // Setup the proper height of the refresh layout.
      mRefreshLayout.setProgressViewEndTarget(true, DensityUtils.dpToPx(72));
      mRefreshLayout.setProgressViewOffset(true, 0, DensityUtils.dpToPx(72));
      // Setup the background gradient color of top panel.
      mTopPanel.setBackground(gradientBackground);
      setupRefresh();
      setupRecommends();
      setupSearch();
      setupSignClick();
      loadData(false);
    } else {
      mRefreshLayout.setRefreshing(false);
      loadData(true);
    }

    return rootView;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // A fresh disposable container and repository are made on every attach. Calling refresh here
    // starts loading before onCreateView subscribes.
    disposables = new CompositeDisposable();
    repository = new BookStoreRepository(RepositoryProvider.getRepository(context));
    repository.refresh();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The repository is released only here, after the view has already been torn down.
    repository.dispose();
  }

  @Override
  public void scrollToTop() {
    mRecommends.smoothScrollToPosition(0);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Detach the cached root view from its parent so it can be attached again.
    ViewParent parent = rootView.getParent();
    if (parent != null) {
      ((ViewGroup) parent).removeView(rootView);
    }
    // clear rather than dispose keeps the container usable, so loadData(true) can add to it on the
    // next onCreateView.
    disposables.clear();
  }

  @Override public void onResume() {
    super.onResume();
    // Resumes the rotation only if the animator was built earlier and the badge is still visible.
    if (signAnimator != null) {
      if (mViewSign.getVisibility() == View.VISIBLE) {
        startSignAnimation();
      }
    }
    MobclickAgent.onPageStart("bookStore");
  }

  @Override public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("bookStore");
    // Forces the next scroll outside the fade range to repaint the solid panel colors.
    topPanelFaded = true;
    if (signAnimator != null && mViewSign.isShown()) {
      signAnimator.cancel();
    }

  }

}
