/*
 * Hosts the account page. The layout is inflated and bound, then an AccountPresenter is built
 * around the bound AccountView and the user repository. The presenter is subscribed while the
 * fragment is resumed and unsubscribed when it pauses, and analytics page start and end calls are
 * paired under one page name.
 */
package com.evbetor.app.ui.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evbetor.app.R;
import com.evbetor.app.data.UserRepository;
import com.evbetor.app.ui.authorization.LoginActivity;
import com.umeng.analytics.MobclickAgent;

public class AccountFragment extends Fragment {
    @BindView(R.id.account_view)
    AccountView mView;
    @BindView(R.id.account_swap)
    Button mSwapAccount;
    AccountPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_frag, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built here rather than in onCreateView because mView is only set after ButterKnife.bind;
        // onResume later relies on presenter being non-null.
        presenter = new AccountPresenter(
                UserRepository.getInstance(getContext().getApplicationContext()), mView);
    }

    @OnClick(R.id.account_swap)
    public void onSwipeAccountClick(View view) {
        LoginActivity.start(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.subscribe();
        MobclickAgent.onPageStart("user account");
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.unsubscribe();
        // The page name must match the one passed to onPageStart so the two calls pair up.
        MobclickAgent.onPageEnd("user account");
    }
}
