/*
 * Hosts one CostBookFragment under a toolbar with an up button and a fixed title, and reads no
 * intent extra. ButterKnife must bind mToolbar before setupToolbar uses it. The home item calls
 * onBackPressed, and every item still reaches the superclass.
 */
package com.evbetor.app.ui.payment.cost;

import android.os.Bundle;
import android.support.v7.app.c;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;

@Deprecated
public class PaymentCostActivity extends c {
    @BindView(R.id.common_toolbar)
    Toolbar mToolbar;

    private void setupToolbar() {
        a(mToolbar);
        android.support.v7.app.a actionBar = h();
        assert actionBar != null;
        actionBar.b(true);
        actionBar.a("章节订阅记录");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_cost);
        ButterKnife.a(this);
        setupToolbar();
        // Places the book list in R.id.container under CostBookFragment.TAG.
        g().a()
                .b(R.id.container, CostBookFragment.newInstance(), CostBookFragment.TAG)
                .f();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
