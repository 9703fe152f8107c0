/*
 * Screen that hosts the subscription-record list: it binds the toolbar with ButterKnife, turns it
 * into an up-enabled action bar titled "subscription records", and places a
 * SubscribeRecordFragment in the container. Tapping the up arrow behaves like the back button.
 */
package com.evbetor.app.ui.accountcenter.record.subscribe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;

public class SubscribeRecordActivity extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    public static void start(Context context) {
        Intent intent = new Intent(context, SubscribeRecordActivity.class);
        context.startActivity(intent);
    }

    private void setupToolbar() {
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        // setSupportActionBar above installs the toolbar as the action bar, so it is expected to
        // be non-null here.
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("订阅记录");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_cost);
        ButterKnife.bind(this);

        setupToolbar();
        // The fragment is registered under its TAG and committed allowing state loss, so the
        // commit goes through even after the activity state has been saved.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, SubscribeRecordFragment.newInstance(), SubscribeRecordFragment.TAG)
                .commitAllowingStateLoss();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        // Super is still called after handling home, so the return value comes from the base
        // class.
        return super.onOptionsItemSelected(item);
    }
}
