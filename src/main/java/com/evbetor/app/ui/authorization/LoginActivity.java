/*
 * Sets the toolbar up as the action bar before adding the first fragment, and treats Up as a plain
 * finish.
 */
package com.evbetor.app.ui.authorization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;

/**
 * Sign-in screen: a toolbar over the container that the sign-in fragments go in. It opens on
 * SocialSignInFragment (QQ, WeChat or phone); the phone choice puts AuthorizationFragment over it.
 */
public class LoginActivity extends AppCompatActivity {

    @BindView(R.id.mToolbar)
    Toolbar mToolbar;

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets start() be called with a non-activity context, such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must follow setContentView so mToolbar exists before it is used below.
        ButterKnife.bind(this);
        mToolbar.setTitle("会员登录");
        setSupportActionBar(mToolbar);
        // Non-null here because setSupportActionBar has just installed the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // On recreation the fragment manager restores the fragment, so adding again would stack a
        // duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new SocialSignInFragment(), SocialSignInFragment.class.getSimpleName())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the screen rather than navigating to a parent activity.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
