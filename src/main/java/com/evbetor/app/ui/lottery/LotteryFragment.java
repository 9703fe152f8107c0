/*
 * A sign-in and rewards screen showing the sign-in status, a button that opens the lottery flip
 * dialog, and a three-column grid of recommended books. SignInPresenter is created in onAttach and
 * starts loading in onCreateView. After the views are bound, onViewCreated sets up the grid and
 * toolbar and subscribes, on the main thread, to the books, user and button-click streams. The
 * user stream sets the status text and keeps the button enabled only while the user has not signed
 * in. All subscriptions go into one composite, which is cleared together with the presenter in
 * onDestroyView.
 */
package com.evbetor.app.ui.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.GridLayoutManager;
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
import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.ui.bookdetail.BookDetailActivity;
import com.evbetor.app.util.DialogUtils;
import com.evbetor.app.widget.GridSpacingItemDecoration;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import elritix.io.component.util.DensityUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class LotteryFragment
    extends Fragment {

    @BindView(R.id.lottery_status)
    TextView mStatusTextView;

    @BindView(R.id.lottery_button)
    View mButton;

    @BindView(R.id.lottery_recommends_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    private SignInPresenter presenter;
    private LotteryAdapter adapter;
    private io.reactivex.disposables.CompositeDisposable disposables;

    /**
     * Read from the arguments in onAttach; it stays false when no arguments are set.
     */
    private boolean checked;

    public static LotteryFragment newInstance(boolean checked) {
        LotteryFragment fragment = new LotteryFragment();
        Bundle fragmentArgs = new Bundle(1);
        fragmentArgs.putBoolean("checked", checked);
        fragment.setArguments(fragmentArgs);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // presenter is non-null here because onAttach runs before onCreateView.
        presenter.load();
        View view = inflater.inflate(R.layout.lottery_frag, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        presenter = new SignInPresenter(RepositoryProvider.getRepository(context));
        disposables = new io.reactivex.disposables.CompositeDisposable();

        Bundle fragmentArgs = getArguments();
        if (fragmentArgs != null) {
            checked = fragmentArgs.getBoolean("checked", false);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();

        subscribeData();
    }

    private void subscribeData() {
        io.reactivex.disposables.Disposable booksDisposable = presenter.observeBooks()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(this::showBooks)
            .subscribe();

        disposables.add(booksDisposable);

        io.reactivex.disposables.Disposable buttonDisposable = RxView.clicks(mButton)
            .observeOn(AndroidSchedulers.mainThread())
            .throttleFirst(300L, TimeUnit.MILLISECONDS)
            .filter(o -> {
                // A click from a logged-out user shows the login hint and stops here; only
                // logged-in clicks reach showFlipDialog.
                boolean logged = presenter.isLoggedIn();
                if (!logged) {
                    DialogUtils.showLoginHint(getContext());
                }
                return logged;
            })
            .doOnNext(o -> showFlipDialog())
            .subscribe();
        disposables.add(buttonDisposable);

        io.reactivex.disposables.Disposable userDisposable = presenter.observeUser()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(this::updateSignInState)
            .subscribe();
        disposables.add(userDisposable);
    }

    private void updateSignInState(User user) {
        mStatusTextView.setText(user.signIn ? "已签到" : "签到");
        // Once signed in, the button stays disabled until a later user update says otherwise.
        mButton.setEnabled(!user.signIn);
    }

    private void setupViews() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        adapter = new LotteryAdapter();
        int spanCount = 3;
        // Spacing is 16 dp converted to pixels, and spanCount matches the three columns of the
        // layout manager.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, DensityUtils.dpToPx(16), true));
        mRecyclerView.setAdapter(adapter);
        // With nested scrolling off, the grid scrolls with its parent instead of on its own.
        mRecyclerView.setNestedScrollingEnabled(false);

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Gets the book id through the adapter's getItemId; the long is cast to int for
                // the launcher.
                long bookId = LotteryFragment.this.adapter.getItemId(position);

                BookDetailActivity.launcher.start(getContext(), (int) bookId);
            }
        });

        mToolbar.setTitle("签到领福利");
        // Up navigates to the parent activity, with CLEAR_TOP so activities above it are closed.
        mToolbar.setNavigationOnClickListener(view -> NavUtils.navigateUpTo(getActivity(), NavUtils.getParentActivityIntent(getActivity()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
    }

    private void showFlipDialog() {
        LotteryFlipFragment flipFragment = LotteryFlipFragment.newInstance();
        // Tagged with the class's simple name.
        flipFragment.show(getFragmentManager(), LotteryFlipFragment.class.getSimpleName());
    }

    public void showBooks(List<Book> books) {
        adapter.setNewData(books);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.dispose();
        disposables.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
