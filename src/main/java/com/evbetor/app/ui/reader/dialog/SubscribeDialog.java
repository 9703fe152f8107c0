/*
 * Bottom-sheet dialog that shows the price of a locked chapter or book and the user's balance,
 * then either opens payment or reports the user's subscribe choice to a listener. show() builds
 * and starts a SubscribeModel, and onCreate subscribes to the model's error, info and surplus
 * streams, rendering each on the main thread. Price and balance arrive separately, so each render
 * method updates the main button only when the other value is already known. dismiss stops the
 * model and clears the subscriptions, and every exit path goes through it.
 */
package com.evbetor.app.ui.reader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.SubscribeInfo;
import com.evbetor.app.data.pojo.Surplus;
import com.evbetor.app.ui.payment.PayActivity;
import com.evbetor.app.util.SystemUtils;
import com.evbetor.app.util.ToastUtil;
import com.evbetor.app.widget.StatusLayout;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Locale;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class SubscribeDialog extends Dialog {

    @BindView(R.id.status)
    StatusLayout mStatusLayout;
    @BindView(R.id.subscribe_return)
    Button mButton;
    @BindView(R.id.subscribe_title)
    TextView mTitle;
    @BindView(R.id.subscribe_abstract)
    TextView mAbstract;
    @BindView(R.id.subscribe_check)
    AppCompatCheckBox mCheckBox;
    @BindView(R.id.subscribe_hint)
    TextView mHint;
    @BindView(R.id.subscribe_display_price)
    TextView mDisplayPrice;
    @BindView(R.id.subscribe_display_surplus)
    TextView mDisplaySurplus;
    @BindView(R.id.subscribe_batch)
    TextView mBatchButton;

    private OnSubscribeListener subscribeListener;

    private SubscribeModel model;
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * -1 marks a value that has not loaded yet; price is set by showSubscribeInfo and balance by
     * showSurplus.
     */
    private int price = -1;
    private int balance = -1;

    /**
     * Defaults to true and can be turned off only through the four-argument constructor; it
     * matters only for chapters that are not whole-book orders.
     */
    private boolean showBatchButton = true;

    private int bookId;
    private int chapterId;
    /**
     * Raw whole flag from the subscribe info, passed unchanged to the listener; a value of 1
     * switches the dialog to whole-book mode, and it stays 0 until the info arrives.
     */
    private int whole;
    private String bookTitle;

    /**
     * Passed to BatchSubscribeDialog when the batch link is tapped; it stays null unless
     * setFragmentManager is called.
     */
    private FragmentManager fragmentManager;


    public SubscribeDialog(Context context, int bookId, int chapterId) {
        super(context, R.style.BottomSheet);
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    public SubscribeDialog(Context context, int bookId, int chapterId, boolean showBatch) {
        super(context, R.style.BottomSheet);
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.showBatchButton = showBatch;
    }


    private void loadData() {
        // Each stream is rendered through doOnNext on the main thread, and its disposable goes
        // into the composite so dismiss can cut all three off.
        Disposable disposable = model.errorMessages().observeOn(AndroidSchedulers.mainThread()).doOnNext((Consumer<String>) msg -> {
            showErrorMessage(msg);
        }).subscribe();
        disposables.add(disposable);

        disposable = model.subscribeInfo().observeOn(AndroidSchedulers.mainThread()).doOnNext((Consumer<SubscribeInfo>) subscribeInfo -> {
            showSubscribeInfo(subscribeInfo);
        }).subscribe();

        disposables.add(disposable);

        disposable = model.surplus().observeOn(AndroidSchedulers.mainThread()).doOnNext((Consumer<Surplus>) surplus -> {
            showSurplus(surplus);
        }).subscribe();
        disposables.add(disposable);

    }


    private void showSubscribeInfo(SubscribeInfo info) {
        price = info.getPrice();
        bookTitle = info.getTitle();
        whole = info.getWhole();
        // In whole-book mode the batch link and auto-subscribe checkbox are hidden, and the price
        // uses the single-book format string.
        boolean isWholeOrder = info.getWhole() == 1;

        mBatchButton.setVisibility(isWholeOrder ? View.GONE : View.VISIBLE);

        if (isWholeOrder) {
            mHint.setText("需要订阅整本书后阅读");
        } else {
            mHint.setText("此章节为VIP章节，需订阅后阅读");
            // For per-chapter orders the batch link is shown with an underline only when
            // showBatchButton is true; otherwise it is hidden as well.
            if (showBatchButton) {
                SpannableString string = new SpannableString("批量订阅章节");
                string.setSpan(new UnderlineSpan(), 0, string.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mBatchButton.setText(string);
            } else {
                mBatchButton.setVisibility(View.GONE);
            }
        }
        mCheckBox.setVisibility(isWholeOrder ? View.GONE : View.VISIBLE);

        mStatusLayout.setStatus(3);
        mTitle.setText(info.getTitle());
        mAbstract.setText(info.getSummary());

        if (isWholeOrder) {
            SpannableStringBuilder builder = new SpannableStringBuilder(
                    String.format(Locale.CHINA,
                            getContext().getString(R.string.subscribe_price_hint_single),
                            info.getPrice()));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFE35101);
            // The colour starts at offset 5 and runs to the end, so the first five characters of
            // the formatted resource text stay uncoloured; the normal format below starts at
            // offset 3, and both offsets must follow the prefix length of their string resources.
            builder.setSpan(colorSpan, 5, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mDisplayPrice.setText(builder);
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder(
                    String.format(Locale.CHINA,
                            getContext().getString(R.string.subscribe_price_hint_normal),
                            info.getPrice()));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFE35101);
            builder.setSpan(colorSpan, 3, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mDisplayPrice.setText(builder);
        }

        //if balance has finished loading
        if (balance >= 0) {
            // Equal balance and price counts as enough: price 30 with balance 30 gives the confirm
            // label, while balance 20 gives the recharge label.
            mButton.setText(balance < price ? "立即充值" : "确认订阅");
        }
    }

    private void showSurplus(Surplus surplus) {
        // Coin and premium are added into one spendable balance, for example 20 coin plus 15
        // premium gives 35, which is then compared with price.
        balance = surplus.getCoin() + surplus.getPremium();
        SpannableStringBuilder builder = new SpannableStringBuilder(
                String.format(Locale.CHINA,
                        getContext().getString(R.string.subscribe_surplus_hint),
                        surplus.getCoin(), surplus.getPremium()));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFE35101);
        builder.setSpan(colorSpan, 3, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mDisplaySurplus.setText(builder);

        //if subscribe info is finished loading
        if (price >= 0) {
            mButton.setText(balance < price ? "立即充值" : "确认订阅");
        }
    }

    /**
     * An error closes the dialog before toasting, and closing also stops the model.
     */
    private void showErrorMessage(String message) {
        dismiss();
        ToastUtil.show(getContext(), message);
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setSubscribeListener(OnSubscribeListener subscribeListener) {
        this.subscribeListener = subscribeListener;
    }

    /**
     * The button, the batch link and the error path all call this, so each of them stops the model
     * and drops the stream subscriptions.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        SystemUtils.hideSystemUi(getWindow().getDecorView());
        model.stop();
        disposables.clear();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_subscribe);
        ButterKnife.bind(this);

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

        mStatusLayout.setStatus(0);
        loadData();

        // When the balance is below the price, the payment screen opens and the dialog stays up;
        // otherwise the dialog closes first, and the listener, if one is set, gets the checkbox
        // state and the whole flag.
        mButton.setOnClickListener(v -> {
            if (balance < price) {
                PayActivity.start(getContext(), true);
            } else {
                dismiss();
                if (subscribeListener != null) {
                    subscribeListener.onSubscribe(mCheckBox.isChecked(), whole);
                }
            }
        });

        mBatchButton.setOnClickListener(v -> {
            // Dismissing first stops this dialog's model before the batch dialog opens; bookTitle
            // is still null if the subscribe info never arrived.
            dismiss();
            new BatchSubscribeDialog().show(fragmentManager, bookId, chapterId, bookTitle);
        });
    }

    @Override
    public void show() {
        // The model must exist before super.show(), because the first show runs onCreate, whose
        // loadData subscribes to this model's streams.
        model = new SubscribeModel(RepositoryProvider.getRepository(getContext()), bookId, chapterId);
        model.start();
        super.show();
    }

    public interface OnSubscribeListener {
        /**
         * isAuto is the checkbox state; whole is the raw flag from the subscribe info.
         */
        void onSubscribe(boolean isAuto, int whole);
    }
}
