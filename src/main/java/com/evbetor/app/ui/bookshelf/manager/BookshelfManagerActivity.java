package com.evbetor.app.ui.bookshelf.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Hosts the bookshelf manager, which brings its own toolbar; Up leads to MainActivity, the parent
 * named in the manifest.
 */
public class BookshelfManagerActivity extends AppCompatActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, BookshelfManagerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, BookshelfManagerFragment.newInstance())
                    .commit();
        }
    }
}
