/*
 * Main bookshelf tab: it shows the user's books as a list or a three-column grid, with a last-read
 * banner, a daily tip and a toolbar offering sign-in, search and an overflow popup, and it opens
 * the push sheet when new books are offered. onAttach creates the disposables and starts the view
 * model. onCreateView inflates the root view only once per fragment instance but re-subscribes to
 * the view model's streams on every call, and onDestroyView detaches that root view and clears the
 * subscriptions. The layout mode is read from and saved to preferences, and setLayoutMode changes
 * the layout manager and the adapter's row type together.
 */
package com.evbetor.app.ui.bookshelf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jakewharton.rxbinding2.view.RxView;
import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.DailyTips;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.graphics.PointBadgeTransform;
import com.evbetor.app.ui.MainActivity;
import com.evbetor.app.ui.bookshelf.manager.BookshelfManagerActivity;
import com.evbetor.app.ui.lottery.LotteryActivity;
import com.evbetor.app.ui.reader.ReaderActivity;
import com.evbetor.app.ui.readlog.ReadLogActivity;
import com.evbetor.app.ui.search.SearchActivity;
import com.evbetor.app.util.Checks;
import com.evbetor.app.util.OffsetListUpdateCallback;
import com.evbetor.app.widget.BookshelfPopup;
import com.evbetor.app.widget.EmptyView;
import com.evbetor.app.widget.IconTextView;
import com.umeng.analytics.MobclickAgent;
import elritix.io.component.image.GlideApp;
import elritix.io.component.util.DensityUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BookshelfFragment extends Fragment implements MainActivity.TabPage {
    @BindView(R.id.bookshelf_shelf_list) RecyclerView mRecyclerView;
    @BindView(R.id.bookshelf_latest_read) View mLatestReadView;
    @BindView(R.id.bookshelf_latest_read_title) TextView mLatestBookView;
    @BindView(R.id.bookshelf_daily_tips) TextView mDailyTips;
    @BindView(R.id.book_shelf_title) TextView mTitleView;
    @BindView(R.id.toolbar) Toolbar mToolbar;

    BookshelfAdapter adapter;
    BookshelfViewModel viewModel;
    private View rootView;
    private BookshelfPopup popup;
    private IconTextView modeView;
    private IconTextView managerView;
    private IconTextView latestView;
    /**
     * 1 is list and 2 is grid; setLayoutMode changes this only once mRecyclerView is bound.
     */
    private int layoutMode;
    private EmptyView emptyView;
    /**
     * Set by showLatestBook and read when the banner is tapped.
     */
    private int latestBookId;
    private CompositeDisposable disposables;
    /**
     * The batch last handed to the push sheet, compared by reference in subscribeData.
     */
    private List<Book> offeredBooks;

    public BookshelfFragment() {
    }

    /**
     * Loads the lottery icon and, when the user has not signed in, adds a point badge through
     * PointBadgeTransform. Either way the result becomes the icon of the sign-in menu item, so the
     * menu must already be inflated.
     */
    private void updateSignInIcon(boolean hasSignedIn) {
        RequestBuilder<Drawable> builder = GlideApp.with(this).load(R.drawable.ic_lottery);
        if (!hasSignedIn) {
            builder.apply(new RequestOptions().transform(new PointBadgeTransform()))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable
                        resource,Transition<? super Drawable> intoMe) {
                        mToolbar.getMenu().findItem(R.id.bookshelf_signin).setIcon(resource);
                    }
                });
        } else {
            builder.into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable
                    resource,Transition<? super Drawable> intoMe) {
                    mToolbar.getMenu().findItem(R.id.bookshelf_signin).setIcon(resource);
                }
            });
        }
    }

    /**
     * Builds the overflow popup with three accent-tinted actions. The stored mode, 2 (grid) by
     * default, is applied at once through updateModeView, so adapter and mRecyclerView must
     * already exist when setupViews calls this.
     */
    private void setupPopup() {
        popup = new BookshelfPopup.BookshelfPopupBuilder(getContext()).setFocusable(true)
            .setAnimationStyle(R.style.PopupAnimationStyle)
            .setContentView(R.layout.popup_bookshelf).setOutsideTouchable(true).build();

        View contentView = popup.getContentView();
        managerView = (IconTextView) contentView.findViewById(R.id.popup_action_manager);
        modeView = (IconTextView) contentView.findViewById(R.id.popup_action_mode);
        latestView = (IconTextView) contentView.findViewById(R.id.popup_action_latest);
        modeView.setIconFilterColor(getResources().getColor(R.color.colorAccent));
        managerView.setIconFilterColor(getResources().getColor(R.color.colorAccent));
        latestView.setIconFilterColor(getResources().getColor(R.color.colorAccent));
        SharedPreferences sp = getActivity().getSharedPreferences("preference", Context.MODE_PRIVATE);
        int mode = sp.getInt("book_shelf_mode", 2);
        updateModeView(mode);
        // 1 is list mode and 2 is grid mode, so xor 3 switches between them
        RxView.clicks(modeView).subscribe(o -> {
            // From grid, 2 ^ 3 = 1 gives list; from list, 1 ^ 3 = 2. The view and layout change
            // before the preference is written.
            int newMode = BookshelfFragment.this.getLayoutMode() ^ 3;
            updateModeView(newMode);
            sp.edit().putInt("book_shelf_mode", newMode).apply();
            popup.dismiss();
            if (newMode == 1)
                MobclickAgent.onEvent(getContext(), "bookshelf_mode_list");
        });
        RxView.clicks(managerView).subscribe(o -> {
            BookshelfManagerActivity.start(getContext());
            popup.dismiss();
            HashMap<String, String> params = new HashMap<>();
            params.put("type", "manager");
            MobclickAgent.onEvent(getContext(), "bookshelf_menu", params);
        });
        RxView.clicks(latestView).subscribe(o -> {
            ReadLogActivity.start(getContext());
            popup.dismiss();
            HashMap<String, String> params = new HashMap<>();
            params.put("type", "latest");
            MobclickAgent.onEvent(getContext(), "bookshelf_readlog", params);
        });
    }

    /**
     * Every menu click is reported as handled. The sign-in icon starts badged and stays so until a
     * user with signIn true arrives.
     */
    private void setupToolbar() {
        // Inflate a menu to be displayed in the toolbar
        // Set an OnMenuItemClickListener to handle menu item clicks
        mToolbar.setTitle("");
        mToolbar.inflateMenu(R.menu.bookshelf);
        mToolbar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.bookshelf_signin:
                    LotteryActivity.start(getContext(), false);
                    break;
                case R.id.bookshelf_search:
                    SearchActivity.start(getContext());
                    MobclickAgent.onEvent(getContext(), "bookshelf_search");
                    break;
                case R.id.bookshelf_overflow:
                    popup.showAsDropDown(mToolbar);
                    MobclickAgent.onEvent(getContext(), "bookshelf_more");
                    break;
            }
            return true;
        });
        updateSignInIcon(false);
    }

    public static BookshelfFragment newInstance() {
        return new BookshelfFragment();
    }

    /**
     * Stores the id for the banner click, then reveals the banner with the book name in title
     * marks followed by the last-read chapter title.
     */
    private void showLatestBook(Book book) {
        latestBookId = book.id;
        mLatestReadView.setVisibility(View.VISIBLE);
        mLatestBookView.setText(String.format("《%s》 %s", book.name, book.lastReadChapterTitle));
    }

    private void updateSignIn(User user) {
        updateSignInIcon(user.signIn);
    }

    /**
     * The popup action offers the other mode: in mode 1 it shows the grid entry, and in any other
     * mode the list entry. The mode is then applied to the list.
     */
    private void updateModeView(int mode) {
        if (mode == 1) {
            modeView.setIcon(R.drawable.ic_action_view_grid_24dp);
            modeView.setText("网格模式");
        } else {
            modeView.setIcon(R.drawable.ic_action_view_list_24dp);
            modeView.setText("列表模式");
        }
        setLayoutMode(mode);
    }

    /**
     * 1 shows the error state, 2 the empty state and 3 the loading state; any other value leaves
     * the empty view as it is.
     */
    private void showStatus(int status) {
        Checks.checkNotNull(status, "status 不能为空");
        switch (status) {
            case 1:
                emptyView.updateStatus(EmptyView.Status.ERROR, R.drawable.hint_error, "加载失败");
                break;
            case 2:
                emptyView.updateStatus(EmptyView.Status.EMPTY, R.drawable.hint_nothing,
                    "书架里竟然一本书都木有噢~");
                break;
            case 3:
                emptyView.updateStatus(EmptyView.Status.LOADING, 0, "加载中");
                break;
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view survives view destruction, so inflating, binding and setupViews run once
        // per fragment instance. disposables.clear drops anything left over before the first
        // setup.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bookshelf_shelf_frag, container, false);
            ButterKnife.bind(this, rootView);
            emptyView = new EmptyView(getContext());
            disposables.clear();
            setupViews(rootView, savedInstanceState);
        }
        // Subscriptions are rebuilt on every view creation, matching the clear in onDestroyView.
        subscribeData();
        return rootView;
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // Created here because onCreateView, which runs later, clears it and fills it.
        disposables = new CompositeDisposable();
        viewModel = new BookshelfViewModel(RepositoryProvider.getRepository(getContext()));
        // The view model is built and started on each attach and stopped in onDetach.
        viewModel.start();
    }

    /**
     * When the adapter is empty, the batch is appended without diffing. Otherwise DiffUtil
     * compares the old list with the new one before setNewData replaces it, and the result is
     * dispatched through OffsetListUpdateCallback so only changed rows animate.
     */
    public void showBooks(List<Book> books) {
        List<Book> oldBooks = (List) adapter.getData();
        if (oldBooks.isEmpty()) {
            adapter.addData(books);
        } else {
            DiffUtil.DiffResult result =
                DiffUtil.calculateDiff(new BookDiffCallback(oldBooks, books));
            adapter.setNewData(books);
            result.dispatchUpdatesTo(new OffsetListUpdateCallback(adapter));
        }
        // Puts the empty view into its empty state after every delivery, whether or not any books
        // arrived.
        showStatus(2);
    }

    public void setupViews(View rootView, Bundle savedInstanceState) {
        // Called from onCreateView only on the first inflation, and it invokes the base
        // onViewCreated directly.
        super.onViewCreated(rootView, savedInstanceState);
        adapter = new BookshelfAdapter();
        adapter.setEmptyView(emptyView);
        // Grid by default; setupPopup overwrites this right away with the stored preference.
        layoutMode = 2;
        setupPopup();
        setupToolbar();

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);
        adapter.openLoadAnimation();
        // The load animation plays only the first time each position appears.
        adapter.isFirstOnly(true);
        mRecyclerView.addItemDecoration(new BookshelfItemDecoration(DensityUtils.dpToPx(16)));
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter's item id is cast to int and opened as the book id.
                ReaderActivity.start(getContext(), (int) adapter.getItemId(position),-1, true);
                MobclickAgent.onEvent(getContext(), "bookshelf_book_read");
            }
        });

        mRecyclerView.addOnItemTouchListener(new OnItemLongClickListener() {
            @Override public void onSimpleItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                List<Book> data = adapter.getData();
                // Guards against a position past the current data. The dialog gets a null delete
                // listener, so the shelf is not told directly about a removal.
                if (data.size() > position) {
                    new BookInfoDialog(getContext()).showBook(data.get(position), null);
                }
                MobclickAgent.onEvent(getContext(), "bookshelf_book_info");
            }
        });
    }
    public void showPushDialog(List<Book> books) {
        // The view model keeps the last batch for each new view of the tab; it is offered once.
        offeredBooks = books;
        new BookPushBottomDialog().show(getFragmentManager(), books);
    }

    void subscribeData() {
        // Each non-null user refreshes the sign-in icon.
        Disposable disUser = viewModel.getUser().observeOn(AndroidSchedulers.mainThread())//
            .filter(user -> user != null).doOnNext(user -> updateSignIn(user)).subscribe();

        disposables.add(disUser);
        Disposable disLastReadBook =
            viewModel.getLastRead().observeOn(AndroidSchedulers.mainThread()).doOnNext(book -> showLatestBook(book)).subscribe();
        disposables.add(disLastReadBook);
        // Each new list goes through showBooks; an error shows the error state.
        Disposable disShelf =
            viewModel.getBookshelf().observeOn(AndroidSchedulers.mainThread()).subscribe(this::showBooks, error -> showStatus(1));
        disposables.add(disShelf);

        Disposable disLatestClick =
            RxView.clicks(mLatestReadView).throttleFirst(300, TimeUnit.MILLISECONDS).doOnNext(o -> {
                ReaderActivity.start(getContext(), latestBookId,-1, true);
                MobclickAgent.onEvent(getContext(), "bookshelf_book_latest");
            }).subscribe();

        disposables.add(disLatestClick);
        Disposable disDailyTips = viewModel.getDailyTips()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(dailyTips -> mDailyTips.setText(dailyTips.getDesc().trim()));
        disposables.add(disDailyTips);
        Disposable disBookPush =
            viewModel.getBookshelfPush().observeOn(AndroidSchedulers.mainThread()).filter(books -> books != offeredBooks).subscribe(this::showPushDialog);
        disposables.add(disBookPush);
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    /**
     * Mode 1 uses a vertical LinearLayoutManager with row type 1, and mode 2 a three-column grid
     * with row type 2; both log the choice. swapAdapter with the same adapter and true recycles
     * the existing item views, so rows are rebuilt for the new type.
     */
    public void setLayoutMode(int mode) {
        if (mRecyclerView != null) {
            layoutMode = mode;
            if (mode == 1) {
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                adapter.setLayoutType(1);
                MobclickAgent.onEvent(getContext(), "bookshelf_menu");
                HashMap<String, String> params = new HashMap<>();
                params.put("type", "layout");
                params.put("mode", "list");
                MobclickAgent.onEvent(getContext(), "bookshelf_menu", params);
            } else if (mode == 2) {
                mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
                adapter.setLayoutType(2);
                HashMap<String, String> params = new HashMap<>();
                params.put("type", "layout");
                params.put("mode", "grid");
                MobclickAgent.onEvent(getContext(), "bookshelf_menu", params);
            }
            mRecyclerView.swapAdapter(adapter, true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the view model that onAttach started.
        viewModel.stop();
    }

    @Override public void scrollToTop() {
        // Scrolls only while the fragment is added and the list has rows.
        if (isAdded() && adapter.getItemCount() > 0) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // The next onCreateView reuses this root view, so it is removed from its old parent here;
        // a view cannot be added to a second parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Ends the subscriptions made in subscribeData, so they stop touching views until the next
        // view creation.
        disposables.clear();
    }

    @Override public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("bookshelf");
        // Sends one upward nested scroll of 24 px to the nested-scrolling parents. After 300 ms it
        // smooth-scrolls the list back to its first item.
        mRecyclerView.startNestedScroll(View.SCROLL_AXIS_VERTICAL);
        mRecyclerView.dispatchNestedScroll(0, -24, 0, 0, null);
        mRecyclerView.stopNestedScroll();
        mRecyclerView.postOnAnimationDelayed(() -> mRecyclerView.smoothScrollToPosition(0), 300);
    }

    @Override public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("bookshelf");
    }
}
