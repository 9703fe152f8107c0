/*
 * Shows a non-cancelable dialog where the user picks one of the flip cards to draw a lottery
 * prize. A click disables the card layout, remembers the clicked card and asks LotteryPresenter to
 * draw for that position. The result arrives on the main thread, fills in the three coin values
 * and the prize text, and flips the remembered card. When the flip ends, the congratulation banner
 * is set and the info panel fades in. The presenter and composite are created in onAttach, and
 * both are cleared before subscribing and again when the view is destroyed.
 */
package com.evbetor.app.ui.lottery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Lottery;
import com.evbetor.app.ui.lottery.widget.LotteryFlipLayout;
import com.evbetor.app.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

public class LotteryFlipFragment
    extends DialogFragment {

    /**
     * Holds the clicked card between the click and the draw result. The click listener and
     * showResult both run on the main thread, so they see the same value.
     */
    private ThreadLocal<View> clickedView = new ThreadLocal<>();

    @BindView(R.id.lottery_flip_parent)
    LotteryFlipLayout mFlipParentView;

    @BindView(R.id.congratulation)
    ImageView mBannerView;

    @BindViews({R.id.lottery_item_0, R.id.lottery_item_1, R.id.lottery_item_2})
    TextView[] mCoinViews;

    @BindView(R.id.lottery_desc)
    TextView mDescView;

    @BindView(R.id.close_container)
    View mCloseView;

    @BindView(R.id.lottery_flip_info_container)
    View mInfoView;

    @BindView(R.id.lottery_flip_submit)
    View mSubmit;

    @BindView(R.id.lottery_flip_tips)
    TextView mTipsView;

    LotteryPresenter presenter;
    io.reactivex.disposables.CompositeDisposable disposables;

    public static LotteryFlipFragment newInstance() {
        return new LotteryFlipFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.TranslucentDialog);
        // Back and outside touches cannot close the dialog; only the close and submit views call
        // dismiss.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.lottery_flip_frag, container, false);
        ButterKnife.bind(this, view);
        // Hidden until the flip finishes; the end-flip listener then fades it in.
        mInfoView.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        presenter = new LotteryPresenter(RepositoryProvider.getRepository(c));
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clearing before subscribing keeps a recreated view from stacking a second set of
        // subscriptions.
        presenter.clearDisposables();
        disposables.clear();
        setupListeners();
        subscribeData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.dispose();
        disposables.clear();
        clickedView.remove();
    }

    private void subscribeData() {
        io.reactivex.disposables.Disposable lotteryDisposable = presenter.observeLottery()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(this::showResult)
            .subscribe();

        disposables.add(lotteryDisposable);

        io.reactivex.disposables.Disposable messageDisposable = presenter.observeMessages()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(s -> ToastUtil.show(getContext(), s))
            .subscribe();
        disposables.add(messageDisposable);
    }

    private void setupListeners() {
        mFlipParentView.setItemClickListener((parent, view, position) -> {
            // Disabled right away so further clicks cannot start a second draw while this one is
            // pending.
            parent.setEnabled(false);
            clickedView.set(view);
            presenter.draw(position);
        });

        mFlipParentView.setOnEndFlipListener(() -> {
            mBannerView.setImageResource(R.drawable.img_lottery_congratulation);
            // Fades the panel in over 300 ms.
            mInfoView.animate()
                .setDuration(300)
                .alpha(1)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // Made visible at alpha 0 when the animation starts, so the fade runs from
                        // transparent to opaque instead of jumping.
                        mInfoView.setVisibility(View.VISIBLE);
                        mInfoView.setAlpha(0);
                    }
                });
        });

        mCloseView.setOnClickListener(view -> dismiss());

        mSubmit.setOnClickListener(view -> dismiss());
    }


    private void showResult(Lottery lottery) {

        for (int i = 0; i < mCoinViews.length; i++) {
            // lottery.list must hold at least three values, one for each coin view bound by
            // BindViews.
            mCoinViews[i].setText(String.valueOf(lottery.list[i]));

            mDescView.setText(String.format(Locale.CHINA, "恭喜您获得了%d%s",
                lottery.premium, getString(R.string.premium_unit)));
        }

        // Flips the card remembered by the click listener.
        View item = clickedView.get();
        mFlipParentView.flipToFront(item);
    }
}
