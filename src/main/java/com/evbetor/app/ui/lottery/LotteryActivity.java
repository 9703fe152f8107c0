/*
 * Starts the sign-in page with a flag and shows a LotteryFragment built from that flag as the
 * whole content.
 */
package com.evbetor.app.ui.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The daily sign-in page, hosting LotteryFragment.
 */
public class LotteryActivity extends AppCompatActivity {

    public static void start(Context context, boolean checked) {
        Intent intent = new Intent(context, LotteryActivity.class);
        intent.putExtra("checked", checked);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment, so adding it only on a fresh
        // start avoids a second copy. A missing extra reads as false.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content,
                    LotteryFragment.newInstance(getIntent().getBooleanExtra("checked", false)))
                .commit();
        }
    }
}
