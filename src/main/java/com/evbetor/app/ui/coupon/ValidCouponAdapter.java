/*
 * Renders usable coupons. Each row gets a green or red background chosen from bgColor, the name,
 * the expiry date and the value with its leading number sized by length.
 */
package com.evbetor.app.ui.coupon;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Coupon;
import com.evbetor.app.util.MonthUtils;
import com.evbetor.app.util.StringUtils;

import java.util.ArrayList;

public class ValidCouponAdapter extends BaseQuickAdapter<Coupon, BaseViewHolder> {
    public ValidCouponAdapter() {
        super(R.layout.item_coupon_valid, new ArrayList());
    }

    /**
     * The size drops by 4dp per leading digit from 40 and stops at 12. For example, "50元" gives
     * 32, and 7 or more digits give 12. With no leading digits, all the text is 12dp.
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
        // Recycled rows keep their old background, so every bind has to set it explicitly for the
        // current coupon.
        helper.setBackgroundRes(R.id.item_coupon_valid, MonthUtils.isEqual(item.bgColor, "money") ? R.drawable.img_coupon_bg_green : R.drawable.img_coupon_bg_red);
        helper.setText(R.id.item_coupon_valid_name, item.couponName).setText(R.id.item_coupon_valid_time, buildExpireText(item.expiredTime)).setText(R.id.item_coupon_valid_price, buildPriceSpan(item.couponValue));
    }
}
