package com.evbetor.app.ui.payment.cost;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;

/**
 * Hosts CostBookFragment in R.id.container below the toolbar.
 */
@Deprecated
public class PaymentCostActivity extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("章节订阅记录");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_cost);
        // Binding must come before setupToolbar, which reads mToolbar.
        ButterKnife.bind(this);
        setupToolbar();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, CostBookFragment.newInstance(), CostBookFragment.TAG)
                .commit();
    }

    /**
     * The home button acts as back. The item is still passed on to the superclass.
     */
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
