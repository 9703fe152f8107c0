/*
 * Shows the bookshelf as a selectable list where the user picks books and deletes them. The
 * presenter is created and subscribed in onCreateView, pushes book lists through setBooks, and is
 * unsubscribed in onDestroyView. Row taps toggle selection, the toolbar items select or clear all
 * rows, and the delete button sends the selected ids to the presenter. The delete label carries
 * the current selected count.
 */
package com.evbetor.app.ui.bookshelf.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.DefaultItemAnimator;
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
import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.ui.MainActivity;
import com.evbetor.app.ui.bookshelf.BookDiffCallback;
import com.evbetor.app.util.ToastUtil;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.List;
import java.util.concurrent.TimeUnit;

import elritix.io.component.widget.FastScroller;

public class BookshelfManagerFragment extends Fragment implements
        BookshelfManagerPresenter.ManagerView {

    @BindView(R.id.bookshelf_manager_list) RecyclerView mRecyclerView;
    @BindView(R.id.bookshelf_manager_delete) TextView mDelete;
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.fastscroller) FastScroller mFastScroller;

    private ManagerAdapter adapter;
    private BookshelfManagerPresenter presenter;

    public static BookshelfManagerFragment newInstance() {
        return new BookshelfManagerFragment();
    }

    @Override public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bookshelf_manager_frag, container, false);
        ButterKnife.bind(this, rootView);
        // The presenter receives this fragment as its view, so its setBooks and showMessage calls
        // land here.
        presenter = new BookshelfManagerPresenter(RepositoryProvider.getRepository(getContext()),
                this);
        presenter.subscribe();
        return rootView;
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that isn't an AppCompatActivity fails with IllegalArgumentException.
        if (!(context instanceof AppCompatActivity)) {
            throw new IllegalArgumentException("the host activity must be AppCompatActivity.");
        }
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Up navigation targets MainActivity with CLEAR_TOP, which removes activities stacked
        // above an existing instance.
        mToolbar.setNavigationOnClickListener(
                v -> NavUtils.navigateUpTo(getActivity(), new Intent(getContext(), MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
        mToolbar.inflateMenu(R.menu.bookshelf_manager_menu);
        // The code treats menu index 0 as select-all and index 1 as cancel-all. Only one of them
        // is visible at a time, starting with select-all.
        mToolbar.getMenu().getItem(1).setVisible(false);
        mToolbar.setOnMenuItemClickListener(item -> {
            // Only select-all reports the click as consumed. Cancel-all still clears the selection
            // but returns false.
            boolean flag = false;
            if (item.getItemId() == R.id.bookshelf_manager_select_all) {
                mToolbar.getMenu().getItem(0).setVisible(false);
                mToolbar.getMenu().getItem(1).setVisible(true);
                adapter.selectAll();
                mDelete.setText(String.format("删除(%s)", adapter.getSelectedCount()));
                flag = true;
            } else if (item.getItemId() == R.id.bookshelf_manager_cancel_all) {
                mToolbar.getMenu().getItem(1).setVisible(false);
                mToolbar.getMenu().getItem(0).setVisible(true);
                adapter.clearSelection();
                mDelete.setText("删除");
            }
            return flag;
        });

        // setBooks works on this adapter, so it must exist before the presenter delivers a list.
        adapter = new ManagerAdapter();
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter);
        // The listener reports the tapped adapter position. The fragment's field is named
        // explicitly because the callback parameter shadows it.
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                BookshelfManagerFragment.this.adapter.toggleSelection(position);
                mDelete.setText(String.format("删除(%s)", BookshelfManagerFragment.this.adapter.getSelectedCount()));
            }
        });
        mFastScroller.setRecyclerView(mRecyclerView);

        // throttleFirst lets one click through and then drops clicks for the window. With
        // TimeUnit.MICROSECONDS the window is 300µs, i.e. 0.3 ms. The filter ignores clicks made
        // while nothing is selected.
        RxView.clicks(mDelete)
                .throttleFirst(300L, TimeUnit.MICROSECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(event -> adapter.getSelectedCount() > 0)
                .doOnNext(event -> mDelete.setText(String.format("删除(%s)", adapter.getSelectedCount())))
                .subscribe(event -> {
                    // The presenter receives the adapter's own id set, not a copy. clearSelection
                    // on the next line empties that same set, so the ids must be read before that
                    // happens.
                    presenter.deleteBooks(adapter.getSelectedIds());
                    adapter.clearSelection();
                    mDelete.setText("删除");
                });
    }

    @Override
    public void setBooks(List<Book> list) {
        // The callback holds adapter.getData() itself, so the diff must be calculated before that
        // list is cleared. Move detection is on. The backing list is then replaced in place before
        // dispatching, so the adapter already holds the new list when the notifications arrive.
        DiffUtil.DiffResult diff = DiffUtil
                .calculateDiff(new BookDiffCallback(adapter.getData(), list), true);
        adapter.getData().clear();
        adapter.getData().addAll(list);
        diff.dispatchUpdatesTo(adapter);
    }

    @Override
    public void showMessage(String text) {
        ToastUtil.show(getContext(), text);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the presenter's work once the views it would update are gone.
        presenter.unsubscribe();
    }
}
