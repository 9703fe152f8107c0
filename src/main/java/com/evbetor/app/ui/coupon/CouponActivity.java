/*
 * Screen that hosts the coupon list. It sets the toolbar as the action bar and places a
 * CouponFragment into the container on first creation. The recharge button leads to the payment
 * screen, and pause and resume are reported to the Umeng analytics agent. ButterKnife binds the
 * views in onCreate before setupToolbar runs, because setupToolbar reads mToolbar.
 */
package com.evbetor.app.ui.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evbetor.app.R;
import com.evbetor.app.ui.payment.PayActivity;
import com.umeng.analytics.MobclickAgent;

public class CouponActivity extends AppCompatActivity {
    FragmentManager fragmentManager;
    @BindView(R.id.coupon_recharge)
    TextView mRecharge;
    @BindView(R.id.coupon_activity_toolbar)
    Toolbar mToolbar;

    /**
     * CouponActivity_ViewBinding attaches this handler to the recharge view, so the annotation
     * carries no id here.
     */
    @OnClick
    public void toRecharge(View view) {
        PayActivity.start(this);
    }

    /**
     * Builds an explicit intent for this screen with no extras, so any caller with a Context can
     * open it.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, CouponActivity.class);
        context.startActivity(starter);
    }

    private void setupToolbar() {
        setSupportActionBar(this.mToolbar);
        ActionBar actionBar = getSupportActionBar();
        // setSupportActionBar was just called with the toolbar, so getSupportActionBar is expected
        // to return its action bar.
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("我的优惠券");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_act);
        ButterKnife.bind(this);
        setupToolbar();
        // The manager is stored before the early return below, so onOptionsItemSelected can use it
        // on a recreated screen too.
        this.fragmentManager = getSupportFragmentManager();
        // A recreated screen has its fragment back from the saved state.
        if (savedInstanceState != null) {
            return;
        }
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        // The simple class name is used as the tag, so the fragment can later be looked up by that
        // tag.
        transaction.add(R.id.container, CouponFragment.newInstance(), CouponFragment.class.getSimpleName());
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the up arrow enabled in setupToolbar.
        if (item.getItemId() == android.R.id.home) {
            // Pop the fragment back stack before leaving the screen
            if (this.fragmentManager.getBackStackEntryCount() > 0) {
                this.fragmentManager.popBackStack();
            } else {
                onBackPressed();
            }
            // Returning true consumes the event, so the superclass does not handle the up arrow a
            // second time.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The agent's onPause and onResume calls are kept paired with the activity lifecycle so
        // the analytics session is tracked.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
