/*
 * Hosts the payment log list. start() launches it, and onCreate inflates the layout, binds the
 * toolbar and shows a back arrow with a fixed title. It then places a PaymentLogFragment in the
 * container. The toolbar's home item goes back through onBackPressed, and onPause and onResume
 * report the session to Umeng analytics.
 */
package com.evbetor.app.ui.payment.log;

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
import com.umeng.analytics.MobclickAgent;

public class PaymentActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    public static void start(Context context) {
        Intent intent = new Intent(context, PaymentActivity.class);
        context.startActivity(intent);
    }

    private void initToolbar() {
        // getSupportActionBar returns this toolbar only after setSupportActionBar has run, which
        // is why that call comes first.
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("充值记录");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // Binding must follow setContentView because it looks up R.id.toolbar in the inflated
        // layout, and initToolbar then reads mToolbar.
        ButterKnife.bind(this);

        initToolbar();

        getSupportFragmentManager().beginTransaction().replace(
                R.id.container,
                PaymentLogFragment.newInstance(),
                PaymentLogFragment.class.getSimpleName()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home leaves through onBackPressed, and the switch then falls through to the
                // superclass result.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
