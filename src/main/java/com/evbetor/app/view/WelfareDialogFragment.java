/*
 * Presents a dialog fragment that shows a premium amount with its unit, with only the digits drawn
 * larger, plus a close button and a button that opens the login screen. newInstance stores the
 * amount in the fragment arguments so that it survives recreation. onCreateDialog supplies the
 * themed window, and onCreateView inflates and binds the content shown in it.
 */
package com.evbetor.app.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.evbetor.app.ui.authorization.LoginActivity;

import elritix.io.component.util.DensityUtils;

public class WelfareDialogFragment extends DialogFragment {

    @BindView(R.id.welfare_button)
    View mWelfareButton;
    @BindView(R.id.welfare_close)
    View mWelfareClose;
    @BindView(R.id.welfare_value)
    TextView mWelfareValue;


    /**
     * Use this factory rather than the constructor; onViewCreated reads premium from these
     * arguments and defaults to 0.
     */
    public static WelfareDialogFragment newInstance(int premium) {
        WelfareDialogFragment df = new WelfareDialogFragment();
        Bundle b = new Bundle();
        b.putInt("premium", premium);
        df.setArguments(b);
        return df;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.Theme_AppCompat_Dialog_Loading);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_new_user_welfare, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String value = "" + getArguments().getInt("premium", 0);
        float textSize = DensityUtils.toPx(28);
        SpannableString span = new SpannableString(
                String.format("%s%s", value, getString(R.string.premium_unit)));
        // Only the numeric prefix gets the 28-unit size converted to pixels. For example, premium
        // 150 gives value "150", so characters 0 to 3 are enlarged and the unit text keeps the
        // layout's size.
        span.setSpan(new AbsoluteSizeSpan((int) textSize), 0, value.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mWelfareValue.setText(span);

        mWelfareClose.setOnClickListener(v -> dismiss());
        // Login is started before dismissing, while the fragment still has its context.
        mWelfareButton.setOnClickListener(v -> {
            LoginActivity.start(getContext());
            dismiss();
        });
    }
}
