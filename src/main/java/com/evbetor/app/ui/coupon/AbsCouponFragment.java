/*
 * Base fragment for the coupon lists. It inflates one shared layout, binds the recycler, the
 * pull-to-refresh layout and the status layout through ButterKnife, and gives the recycler a
 * vertical list layout. Adapters and data loading are left to subclasses such as
 * InvalidCouponFragment.
 */
package com.evbetor.app.ui.coupon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.evbetor.app.widget.StatusLayout;

public class AbsCouponFragment extends Fragment {
    private View rootView;
    @BindView(R.id.coupon_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.coupon_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.coupon_status)
    StatusLayout mStatusLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here would add it twice.
        this.rootView = inflater.inflate(R.layout.coupon_frag, container, false);
        // Binding must happen here so the bound fields are set before onViewCreated, where this
        // class and its subclasses first use them.
        ButterKnife.bind(this, this.rootView);
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detach the root view from its parent
        ViewGroup parent = (ViewGroup) this.rootView.getParent();
        // getParent returns null once the view is already detached, so the check avoids a
        // NullPointerException.
        if (parent != null) {
            parent.removeView(this.rootView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
