/*
 * Hosts one CostBookDetailFragment for the book id in the intent extra "book_id", under a toolbar
 * with an up button and a fixed title. onCreate needs a set order: readIntent before the fragment
 * is created, ButterKnife.a before setupToolbar touches mToolbar. onResume and onPause each pass
 * this activity and the page name "cost detail" to MobclickAgent.
 */
package com.evbetor.app.ui.payment.cost;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.c;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.umeng.analytics.MobclickAgent;

@Deprecated
public class CostDetailActivity extends c {
    @BindView(R.id.common_toolbar)
    Toolbar mToolbar;
    private String bookId;

    /**
     * Uses mToolbar, so it must run after ButterKnife.a(this) has bound the field.
     */
    private void setupToolbar() {
        a(mToolbar);
        android.support.v7.app.a actionBar = h();
        assert actionBar != null;
        actionBar.b(true);
        actionBar.a("消费记录详情");
    }


    public void readIntent() {
        Intent intent = getIntent();
        // A missing extra leaves bookId null, and the fragment then stores that null under
        // "book_id".
        bookId = intent.getStringExtra("book_id");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_cost);
        readIntent();
        ButterKnife.a(this);
        setupToolbar();
        // Places the fragment in R.id.container under CostBookDetailFragment.TAG.
        g().a()
                .b(R.id.container, CostBookDetailFragment.newInstance(bookId),
                        CostBookDetailFragment.TAG)
                .c();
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

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.a(this);
        MobclickAgent.b("cost detail");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.b(this);
        MobclickAgent.a("cost detail");
    }
}
