/*
 * Non-cancelable dialog that presents a gift event. It first shows the event's gift image and a
 * claim button, and after a successful claim it switches to a list of the event's coupons. The
 * event arrives as a serialized argument read in onAttach. onCreateView creates the GiftPresenter,
 * and onViewCreated binds the event, wires the button clicks and subscribes to the presenter's
 * results on the main thread. The received flag decides what the button does next and whether the
 * dismiss listener fires in onDestroyView.
 */
package com.evbetor.app.ui.coupon;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.ActivityEvent;
import com.evbetor.app.data.pojo.Coupon;
import com.evbetor.app.ui.authorization.LoginActivity;
import com.evbetor.app.util.MonthUtils;
import com.evbetor.app.util.StringUtils;
import com.evbetor.app.util.ToastUtil;
import com.jakewharton.rxbinding2.view.RxView;

import elritix.io.component.image.GlideApp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CouponDialogFragment extends DialogFragment {
    /**
     * Holds the subscriptions to the presenter's results; it is cleared in onDestroyView.
     */
    private CompositeDisposable disposables;
    private ActivityEvent event;
    private String eventId;
    @BindView(R.id.coupon_dialog_button_text)
    TextView mButtonTextView;
    @BindView(R.id.coupon_dialog_button)
    View mButtonView;
    @BindView(R.id.coupon_dialog_close)
    View mCloseView;
    @BindView(R.id.coupon_dialog_gift)
    ImageView mGiftImage;
    @BindView(R.id.coupon_dialog_name)
    TextView mNameView;
    @BindView(R.id.coupon_dialog_progress)
    View mProgressView;
    @BindView(R.id.coupon_dialog_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.coupon_dialog_title)
    TextView mTitleView;
    /**
     * Called from onDestroyView only after a successful claim, and it is passed a null dialog.
     */
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Set only by onReceiveSuccess; once it is true, the button opens the coupon screen instead of
     * claiming again.
     */
    private boolean received = false;
    private GiftPresenter presenter;
    private CouponDialogAdapter giftAdapter;

    /**
     * The event is stored as a Serializable under "event", the key onAttach reads back.
     */
    public static CouponDialogFragment newInstance(ActivityEvent event) {
        CouponDialogFragment fragment = new CouponDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("event", event);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void subscribeRequests() {
        // observeOn moves results onto the main thread before any view is touched, whatever thread
        // the repository answers on.
        this.disposables.add(this.presenter.observeSuccess().observeOn(AndroidSchedulers.mainThread()).doOnNext(message -> {
            onReceiveSuccess(message);
        }).subscribe());
        // On failure the dialog is dismissed first and the server message is then shown as a
        // toast.
        this.disposables.add(this.presenter.observeErrors().observeOn(AndroidSchedulers.mainThread()).doOnNext(message -> {
            dismiss();
        }).doOnNext(message -> {
            ToastUtil.show(getContext(), message);
        }).subscribe());
    }

    /**
     * The leading digits get a size that shrinks with their count, and the rest of the text is
     * sized 12dp. For example, "100元" has left 3 and size 22, while "12345元" has left 5 and size
     * 22 - 4 = 18. From 8 digits on, the size is 12. With no leading digits, the first span is
     * empty and all the text is 12.
     */
    static Spannable buildSizedText(String text) {
        Spannable span = new SpannableString(text);
        int left = StringUtils.leadingDigitsLength((CharSequence) span.toString());
        // Longer numbers get a smaller font, down to 12
        int size = 22 - (Math.max(left - 3, 0) * 2);
        if (size < 12) {
            size = 12;
        }
        // The true flag makes the size dp units, and 18 is Spanned.SPAN_INCLUSIVE_INCLUSIVE.
        span.setSpan(new AbsoluteSizeSpan(size, true), 0, left, 18);
        span.setSpan(new AbsoluteSizeSpan(12, true), left, span.length(), 18);
        return span;
    }

    /**
     * Puts the dialog in its pre-claim state with the gift image visible and the list hidden. The
     * adapter is already filled with the event's coupons, so showing the list after a claim needs
     * no further load. eventId is kept for the receiveGift call.
     */
    private void bindEvent(ActivityEvent event) {
        this.eventId = event.id;
        this.mTitleView.setText("您被一份大礼包砸中");
        this.mNameView.setText(event.name);
        this.mButtonTextView.setVisibility(View.VISIBLE);
        this.mProgressView.setVisibility(View.GONE);
        this.giftAdapter.setNewData(event.coupons);
        // A placeholder shows while the gift image loads, and the image then cross-fades in.
        GlideApp.with(this).load(event.giftUrl).apply(new RequestOptions().placeholder(R.drawable.img_gift_default))
                .transition(DrawableTransitionOptions.withCrossFade()).into(this.mGiftImage);
        this.mRecyclerView.setVisibility(View.GONE);
        this.mGiftImage.setVisibility(View.VISIBLE);
    }

    /**
     * The coupon count in the title comes from the locally held event, not from the server reply.
     * The button text was already set to the view label on click; it is shown again here.
     */
    private void onReceiveSuccess(String message) {
        ToastUtil.show(getContext(), message);
        this.mButtonView.setEnabled(true);
        this.mTitleView.setText(String.format(Locale.CHINA, "恭喜您获得%s张优惠券", Integer.valueOf(this.event.coupons.size())));
        this.mProgressView.setVisibility(View.GONE);
        this.mButtonTextView.setVisibility(View.VISIBLE);
        this.mRecyclerView.setVisibility(View.VISIBLE);
        this.mGiftImage.setVisibility(View.GONE);
        this.received = true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back presses and outside touches cannot close the dialog, so only the close view or the
        // button flows dismiss it.
        Dialog dialog = new Dialog(getContext(), R.style.TranslucentDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.coupon_dialog_frag, container, false);
        ButterKnife.bind(this, view);
        // A new presenter is created each time the view is created, and it is disposed in
        // onDestroyView.
        this.presenter = new GiftPresenter(RepositoryProvider.getRepository(getContext()));
        this.disposables = new CompositeDisposable();
        this.presenter.clear();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so the event is ready for bindEvent in onViewCreated.
        // The arguments must have been set by newInstance.
        this.event = (ActivityEvent) getArguments().getSerializable("event");
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mButtonView.setEnabled(true);
        this.mButtonTextView.setText("领取礼包");
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        this.mRecyclerView.setLayoutManager(layoutManager);
        // The adapter must exist before bindEvent, which calls setNewData on it.
        this.giftAdapter = new CouponDialogAdapter();
        this.mRecyclerView.setAdapter(this.giftAdapter);
        bindEvent(this.event);
        // throttleFirst passes the first click and ignores any more within the next 300 ms.
        RxView.clicks(this.mButtonView).throttleFirst(300L, TimeUnit.MILLISECONDS).subscribe(click -> {
            if (this.received) {
                CouponActivity.start(getContext());
                dismiss();
            } else if (this.presenter.canReceive()) {
                this.mButtonTextView.setText("查看优惠券");
                this.mButtonTextView.setVisibility(View.GONE);
                this.mProgressView.setVisibility(View.VISIBLE);
                // The button is disabled while the request runs, so a second claim cannot start
                // until onReceiveSuccess enables it again.
                this.mButtonView.setEnabled(false);
                this.presenter.receiveGift(this.eventId);
            } else {
                LoginActivity.start(getContext());
            }
        });
        RxView.clicks(this.mCloseView).subscribe(click -> {
            dismiss();
        });
        // Both subjects are PublishSubjects, which do not replay, so this subscription has to
        // exist before any click can start receiveGift.
        subscribeRequests();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.presenter.dispose();
        this.disposables.clear();
        if (this.received && this.dismissListener != null) {
            // The listener gets null instead of a dialog, so it must not rely on its argument.
            this.dismissListener.onDismiss(null);
        }
    }

    /**
     * Each row shows the coupon name and validity text, a green background when MonthUtils.isEqual
     * matches bgColor with "money" and red otherwise, and the value styled by buildSizedText.
     */
    static class CouponDialogAdapter extends BaseQuickAdapter<Coupon, BaseViewHolder> {
        public CouponDialogAdapter() {
            super(R.layout.item_coupon_dialog);
        }

        @Override
        protected void convert(BaseViewHolder helper, Coupon item) {
            helper.setText(R.id.item_coupon_dialog_name, item.couponName).setText(R.id.item_coupon_dialog_desc, item.validDesc).setImageResource(R.id._item_coupon_dialog_bg, MonthUtils.isEqual(item.bgColor, "money") ? R.drawable.img_coupon_bg_green : R.drawable.img_coupon_bg_red).setText(R.id.item_coupon_dialog_value, CouponDialogFragment.buildSizedText(item.couponValue));
        }
    }
}
