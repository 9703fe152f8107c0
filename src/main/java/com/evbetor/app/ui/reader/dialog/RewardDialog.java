/*
 * Bottom sheet for tipping a book's author. show() stores the book in the arguments, and
 * onViewCreated reads it back, loads the cover and sets the texts. A tap on an amount asks
 * SubscribePresenter to send it. The presenter reports back through the SubscribeView callbacks,
 * which show toasts or close the sheet, and dismiss detaches the presenter.
 */
package com.evbetor.app.ui.reader.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.ui.authorization.LoginActivity;
import com.evbetor.app.util.ToastUtil;

import elritix.io.component.image.GlideApp;
import elritix.io.component.widget.GridFlowLayout;

public class RewardDialog extends BottomSheetDialogFragment implements SubscribePresenter.SubscribeView {

    @BindView(R.id.subscribe_top_cover)
    ImageView mCover;

    @BindView(R.id.book_subject)
    TextView mSubject;

    @BindView(R.id.subscribe_top_summery)
    TextView mSummery;

    @BindView(R.id.subscribe_value)
    GridFlowLayout mValueView;

    @BindView(R.id.subscribing)
    ContentLoadingProgressBar mProgressBar;

    /**
     * Indexed by the grid item position, so the grid must hold no more items than these six
     * amounts.
     */
    private int[] rewardValues = new int[]{100, 200, 300, 5000, 10000, 20000};

    private SubscribePresenter presenter;

    private Book book;

    public RewardDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new BottomSheetDialog(getContext(), R.style.BottomSheet);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_reward, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    public void show(FragmentManager manager, Book book) {
        this.book = book;
        // Kept in the arguments too, so a sheet the system recreates (e.g. on rotation) has it.
        Bundle arguments = new Bundle();
        arguments.putSerializable("book", book);
        setArguments(arguments);
        this.show(manager, "RewardDialog");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read from the arguments rather than the field, so the sheet must have been opened with
        // show(manager, book).
        book = (Book) getArguments().getSerializable("book");
        presenter = new SubscribePresenter(RepositoryProvider.getRepository(getContext()), this);
        presenter.clearSubscriptions();

        mValueView.setItemClickListener((parent, itemView, position) -> {
            // When presenter.isSubscribed() is false, the login screen opens and nothing is sent.
            // Otherwise the progress bar replaces the grid while the request runs.
            if (!presenter.isSubscribed()) {
                LoginActivity.start(getContext());
            } else if (book != null) {
                mValueView.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                presenter.subscribe(book.id, rewardValues[position]);
            }
        });

        GlideApp.with(getContext())
                .load(book.cover)
                .into(mCover);
        // Falls back to a generic author label when authorName is null or empty.
        mSubject.setText(String.format("给 %s 打赏一下吧", TextUtils.isEmpty(book.authorName) ? "作者" : book.authorName));
        mSummery.setText("点击金额进行打赏");
    }

    @Override
    public void onSubscribeSuccess() {
        // Success reuses the error toast path with a success message.
        onSubscribeError("打赏成功");
    }

    @Override
    public void onRequestFinished() {
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Detaches the presenter on every close, including the one from onRequestFinished.
        presenter.detach();
    }

    @Override
    public void onSubscribeError(String message) {
        ToastUtil.show(getContext(), message);
    }
}
