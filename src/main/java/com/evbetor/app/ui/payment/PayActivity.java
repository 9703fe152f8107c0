/*
 * Opens the recharge screen with an autoBack flag that it hands to PayFragment, and closes on the
 * toolbar's up arrow.
 */
package com.evbetor.app.ui.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.evbetor.app.R;

/**
 * Recharge screen: a toolbar over the container that the pay page goes in. With autoBack it is
 * meant to close once a payment has gone through.
 */
public class PayActivity extends AppCompatActivity {

    /**
     * Without a flag, autoBack is false.
     */
    public static void start(Context context) {
        start(context, false);
    }

    public static void start(Context context, boolean autoBack) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("auto_back", autoBack);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen uses the login_act layout, which must contain the toolbar and container ids
        // used below.
        setContentView(R.layout.login_act);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("充值");
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar ran just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // This runs only on a fresh start, because after recreation the fragment manager has
        // already restored PayFragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, PayFragment.newInstance(getIntent().getBooleanExtra("auto_back", false)))
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // The home press still passes on to super, and super's result is returned even after
        // finish().
        return super.onOptionsItemSelected(item);
    }
}
