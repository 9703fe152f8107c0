/*
 * Displays one user's account details in four text views found after inflation: the id, the
 * nickname, a masked mobile number and a membership label. The label is replaced by an expiry line
 * when the expiry date has not passed.
 */
package com.evbetor.app.ui.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.util.DateUtils2;

public class AccountView extends FrameLayout {

    private TextView userIdView;
    private TextView userNickView;
    private TextView mobileView;
    private TextView vipView;

    public AccountView(Context context) {
        this(context, null);
    }

    public AccountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children can only be looked up once inflation has finished, so setUser must not be
        // called before this runs.
        userIdView = (TextView) findViewById(R.id.account_user_id);
        userNickView = (TextView) findViewById(R.id.account_user_nick);
        mobileView = (TextView) findViewById(R.id.account_mobile);
        vipView = (TextView) findViewById(R.id.account_vip);
    }

    public void setUser(User user) {
        userIdView.setText(String.valueOf(user.id));
        userNickView.setText(user.nick);

        // An empty or null mobile shows a not-bound label. Otherwise characters 3 to 6 become four
        // stars, so an 11-character number keeps its first 3 and last 4 characters; the number
        // needs at least 7 characters.
        if (TextUtils.isEmpty(user.mobile))
            mobileView.setText("未绑定");
        else {
            // Mask the middle digits of the mobile number
            CharSequence sequence = TextUtils.concat(
                    user.mobile.substring(0, 3),
                    "****",
                    user.mobile.substring(7));
            mobileView.setText(sequence);
        }

        // Levels 1 and 9 get their own labels; level 0 and any other value share the same default
        // label.
        switch (user.vipLevel) {
            case 0:
                vipView.setText("注册会员");
                break;
            case 1:
                vipView.setText("正式会员");
                break;
            case 9:
                vipView.setText("超级会员");
                break;
            default:
                vipView.setText("注册会员");
                break;
        }

        // When the expiry has not passed, the date text overrides whichever level label was set
        // above.
        if (!DateUtils2.isExpired(user.vipExpiry, "yyyy-MM-dd")) {
            vipView.setText(String.format("%s 到期", user.vipExpiry));
        }
    }
}
