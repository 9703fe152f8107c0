/*
 * Bottom sheet for buying several chapters at once. show() records the book, chapter and hint, and
 * onViewCreated builds a BatchSubscribePresenter and wires the confirm button. submitSubscribe
 * hands the chosen count to the presenter and shows the loading layout. showResult, showError and
 * showToast end the flow by switching to the result layout or dismissing, and onDestroyView
 * releases the presenter.
 */
package com.evbetor.app.ui.reader.dialog;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.SubscribeResult;
import com.evbetor.app.ui.payment.PayActivity;
import com.evbetor.app.util.ToastUtil;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class BatchSubscribeDialog extends BottomSheetDialogFragment {

    @BindView(R.id.batch_subscribe_submit_layout)
    View mSubmitLayout;

    @BindView(R.id.batch_subscribe_loading_layout)
    View mLoadingLayout;

    @BindView(R.id.batch_subscribe_result_layout)
    View mResultLayout;

    @BindView(R.id.batch_subscribe_hint)
    TextView mHintChapter;

    @BindView(R.id.batch_subscribe_chapter_sum)
    RadioGroup mSubSum;

    @BindView(R.id.batch_subscribe_confirm)
    Button mConfirm;

    @BindView(R.id.batch_subscribe_display)
    TextView mDisplay;

    @BindView(R.id.batch_subscribe_button)
    Button mButton;

    @BindView(R.id.batch_subscribe_icon)
    ImageView mIcon;

    private BatchSubscribePresenter presenter;

    /**
     * Set by show() before the sheet is displayed, then read in onViewCreated and submitSubscribe.
     */
    private String hintText;
    private int bookId;
    private int chapterId;

    public BatchSubscribeDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_batch_subscribe, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    public void show(FragmentManager fragmentManager, int bookId, int chapterId, String hint) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.hintText = hint;
        super.show(fragmentManager, "BatchSubscribeDialog");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new presenter is created each time the view is created and released in onDestroyView.
        presenter = new BatchSubscribePresenter(RepositoryProvider.getRepository(getContext()), this);
        presenter.clearSubscriptions();

        RxView.clicks(mConfirm)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(ignored -> {
                    // -1 means no radio button is checked. The click is then dropped with a toast,
                    // so submitSubscribe never runs without a choice.
                    boolean success = mSubSum.getCheckedRadioButtonId() != -1;
                    if (!success) {
                        ToastUtil.show(getContext(), "请选择订阅的章节数");
                    }
                    return success;
                })
                .subscribe(ignored -> {
                    int chapterNum = 0;
                    // Maps the checked button to a chapter count, e.g. batch_subscribe_50 gives
                    // 50. Any other id leaves 0.
                    switch (mSubSum.getCheckedRadioButtonId()) {
                        case R.id.batch_subscribe_10:
                            chapterNum = 10;
                            break;
                        case R.id.batch_subscribe_50:
                            chapterNum = 50;
                            break;
                        case R.id.batch_subscribe_100:
                            chapterNum = 100;
                            break;
                    }
                    submitSubscribe(chapterNum);
                });

        mHintChapter.setText(hintText);
    }

    private void submitSubscribe(int chapterNum) {
        presenter.subscribe2(bookId, chapterId, chapterNum);

        mLoadingLayout.setVisibility(View.VISIBLE);
        // INVISIBLE still reserves the submit layout's space, unlike GONE.
        mSubmitLayout.setVisibility(View.INVISIBLE);
        mResultLayout.setVisibility(View.GONE);
    }

    public void showResult(SubscribeResult result) {
        mLoadingLayout.setVisibility(View.GONE);
        mSubmitLayout.setVisibility(View.INVISIBLE);
        mResultLayout.setVisibility(View.VISIBLE);

        // The pattern is filled with result.endChapterName and then result.coin.
        mDisplay.setText(String.format(getContext().getString(R.string.subscribe_result_pattern), result.endChapterName, result.coin));

        // Here the button only dismisses the sheet; showError binds it to the payment screen
        // instead.
        RxView.clicks(mButton)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ignored -> dismiss());
    }

    public void showError(String errorMessage) {
        mLoadingLayout.setVisibility(View.GONE);
        mSubmitLayout.setVisibility(View.INVISIBLE);
        mResultLayout.setVisibility(View.VISIBLE);

        // Hides the icon and relabels the button as a recharge action. Clicking it opens
        // PayActivity and closes the sheet.
        mIcon.setVisibility(View.INVISIBLE);
        mDisplay.setText(errorMessage);
        mButton.setText("马上充值");

        RxView.clicks(mButton)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ignored -> {
                    PayActivity.start(getContext(), true);
                    dismiss();
                });
    }

    public void showToast(String message) {
        // The toast uses the application context, and the sheet closes right after it.
        ToastUtil.show(getContext().getApplicationContext(), message);
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.release();
    }
}
