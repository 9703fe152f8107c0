package com.evbetor.app.ui.payment.cost;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Hosts CostBookDetailFragment for the book named by the "book_id" extra.
 */
@Deprecated
public class CostDetailActivity extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    private String bookId;

    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("消费记录详情");
    }


    public void readIntent() {
        Intent intent = getIntent();
        bookId = intent.getStringExtra("book_id");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_cost);
        // bookId has to be read before the fragment is created, since newInstance receives it.
        readIntent();
        // Binding comes before setupToolbar, which uses mToolbar.
        ButterKnife.bind(this);
        setupToolbar();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, CostBookDetailFragment.newInstance(bookId),
                        CostBookDetailFragment.TAG)
                .commit();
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
        // The page name "cost detail" matches the one given in onResume, so each resume is paired
        // with this pause.
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("cost detail");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("cost detail");
    }
}
