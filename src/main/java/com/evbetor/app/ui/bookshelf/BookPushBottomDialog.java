/*
 * Bottom sheet that offers a batch of books in a three-column grid, all preselected, and adds the
 * still-checked ones to the shelf. show(manager, books) stores the batch before the fragment's
 * views exist. onCreateView builds the presenter and the adapter, and onViewCreated moves the
 * batch into the adapter and selects every id. Tapping a cell toggles its id in the adapter's
 * selection set. The add button hands that set to BookPushPresenter, whose onPushed callback shows
 * a toast and dismisses the sheet. Both dismiss and onDestroyView clear the presenter's pending
 * work.
 */
package com.evbetor.app.ui.bookshelf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArraySet;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jakewharton.rxbinding2.view.RxView;
import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.util.ToastUtil;
import elritix.io.component.image.GlideApp;
import elritix.io.component.image.UpdateBadgeDrawable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BookPushBottomDialog extends BottomSheetDialogFragment implements BookPushPresenter.PushCallback {

    @BindView(R.id.close) View mClose;
    @BindView(R.id.add_to_shelf) Button mAdd;
    @BindView(R.id.book_recycler_view) RecyclerView mRecyclerView;

    private BookPushPresenter presenter;
    private List<Book> books = new ArrayList<>();
    BookAdapter adapter;

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Only outside touches are blocked; the close button still dismisses the sheet.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_book_push, container, false);
        ButterKnife.bind(this, rootView);

        // The presenter is created here, so the clear() calls in dismiss and onDestroyView rely on
        // onCreateView having already run.
        presenter = new BookPushPresenter(RepositoryProvider.getRepository(getContext()), this);
        adapter = new BookAdapter();
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);

        RxView.clicks(mClose).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> this.dismiss());
        // The adapter's live selection set is passed as is. If nothing is checked, the presenter
        // completes at once and onPushed still fires.
        RxView.clicks(mAdd).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            presenter.push(adapter.getSelectedIds());
        });
        // Item taps only toggle selection. The qualified this reaches the dialog's adapter because
        // the callback's own parameter is also named adapter.
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                BookPushBottomDialog.this.adapter.toggleSelection(position);
            }
        });
        return rootView;
    }

    public void show(FragmentManager manager, List<Book> books) {
        // Books are appended, not replaced, and wait in this list until onViewCreated copies them
        // into the adapter.
        this.books.addAll(books);
        super.show(manager, "bookPushDialog");
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter.addData(books);
        // Runs after addData, so it can read the adapter's data and preselect every book.
        adapter.loadSelected();
    }

    @Override public void onPushed() {
        ToastUtil.show(getContext(), "已加入书架");
        dismiss();
    }

    @Override public void dismiss() {
        // Clearing after super.dismiss disposes any add-to-shelf request still running, so
        // onPushed cannot fire on a closed sheet.
        super.dismiss();
        presenter.clear();
    }

    /**
     * The back button and a swipe close the sheet without dismiss(), so pending presenter work is
     * cleared here too.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        presenter.clear();
    }

    /**
     * Grid adapter that keeps the checked book ids in selectedIds. convert reads that set, so each
     * change is followed by a notify call.
     */
    class BookAdapter extends BaseQuickAdapter<Book, BaseViewHolder> {
        private Set<Integer> selectedIds = new ArraySet<>();

        public BookAdapter() {
            super(R.layout.book_grid_item, new ArrayList<>());
        }

        /**
         * The checkbox state mirrors whether selectedIds holds this book's id. The cover loads as
         * a bitmap, with a default image on error. For a book with newUpdate == 1 the bitmap is
         * wrapped in UpdateBadgeDrawable; otherwise it is set directly.
         */
        @Override protected void convert(BaseViewHolder holder, Book book) {
            holder.setText(R.id.book_item_name, book.name)
                .setChecked(R.id.book_item_checkbox, this.selectedIds.contains(book.id))
                .setGone(R.id.book_item_checkbox, true);

            GlideApp.with(mContext).asBitmap().load(book.cover)
                .apply(new RequestOptions().error(R.drawable.default_cover))//
                .into(new BitmapImageViewTarget(holder.getView(R.id.book_item_cover)) {
                    @Override
                    public void onResourceReady(Bitmap
                        resource,Transition<? super Bitmap> transition) {
                        ImageView cover = holder.getView(R.id.book_item_cover);
                        if (book.newUpdate == 1) {
                            cover.setImageDrawable(new UpdateBadgeDrawable(holder.itemView.getResources(), resource));
                        } else {
                            cover.setImageBitmap(resource);
                        }
                    }
                });
        }

        /**
         * Adds the id if it is absent and removes it if present, then rebinds only that cell,
         * passing the position as the change payload.
         */
        void toggleSelection(int pos) {
            Book book = getItem(pos);
            if (this.selectedIds.contains(book.id)) {
                this.selectedIds.remove(book.id);
            } else {
                this.selectedIds.add(book.id);
            }
            notifyItemChanged(pos, pos);
        }

        void loadSelected() {
            // fromIterable over a list runs synchronously here, so selectedIds holds every id
            // before notifyDataSetChanged redraws the cells. For a batch with ids 4, 7 and 9, all
            // three start checked.
            Observable.fromIterable(getData()).map(book -> book.id).toList().subscribe(integers -> {
                selectedIds.addAll(integers);
            });
            notifyDataSetChanged();
        }

        /**
         * Returns the live set, so later toggles change what the caller holds.
         */
        Set<Integer> getSelectedIds() {
            return selectedIds;
        }
    }
}
