/*
 * Renders coupons that can no longer be used. Each row shows the name, the expiry date, the value
 * with its leading number sized by length, and the status text.
 */
package com.evbetor.app.ui.coupon;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Coupon;
import com.evbetor.app.util.StringUtils;

import java.util.ArrayList;

public class InvalidCouponAdapter extends BaseQuickAdapter<Coupon, BaseViewHolder> {
    public InvalidCouponAdapter() {
        // The adapter starts with an empty list, which InvalidCouponFragment appends pages to with
        // addData.
        super(R.layout.item_coupon_invalid, new ArrayList());
    }

    /**
     * The size drops by 4dp per leading digit from 40 and stops at 12. For example, "5元" gives 36,
     * "100元" gives 28, and 7 or more digits give 12. The text after the digits is always 12dp.
     */
    private Spannable buildPriceSpan(String value) {
        Spannable span = new SpannableString(value);
        int left = StringUtils.leadingDigitsLength((CharSequence) span.toString());
        int size = 40 - (left * 4);
        if (size < 12) {
            size = 12;
        }
        span.setSpan(new AbsoluteSizeSpan(size, true), 0, left, 18);
        span.setSpan(new AbsoluteSizeSpan(12, true), left, span.length(), 18);
        return span;
    }

    private String buildExpireText(String time) {
        // Keeps only the text before the first whitespace, which drops a trailing time of day;
        // expiredTime must be non-null.
        return "有效期至" + time.split("\\s+")[0];
    }

    @Override
    protected void convert(BaseViewHolder helper, Coupon item) {
        helper.setText(R.id.item_coupon_invalid_name, item.couponName).setText(R.id.item_coupon_invalid_time, buildExpireText(item.expiredTime)).setText(R.id.item_coupon_invalid_price, buildPriceSpan(item.couponValue)).setText(R.id.item_coupon_invalid_lost_type, item.statusDesc);
    }
}
