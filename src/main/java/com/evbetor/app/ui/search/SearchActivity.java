/*
 * Hosts book search: an EditText above a container that holds SearchHintFragment while the text is
 * empty and SearchFragment once a keyword is typed. Debounced text changes switch the fragment and
 * are posted as SearchEvent on the app bus, where SearchFragment picks them up. Taps on the hint
 * screen come back as HistoryEvent, which fills the edit text and so re-enters the same path. The
 * activity listens on the bus only between onResume and onPause.
 */
package com.evbetor.app.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.evbetor.app.common.bus.AppEventBus;
import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.util.SystemUtils;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class SearchActivity extends AppCompatActivity {

    private DataRepository repository;

    @BindView(R.id.search_edit)
    EditText mEditText;

    public static void start(Context context) {
        Intent searchStarter = new Intent(context, SearchActivity.class);
        context.startActivity(searchStarter);
    }

    /**
     * Called from the IME search action; it only asks the repository to clear its cache for the
     * typed text.
     */
    private void search(String string) {
        repository.clearCacheFor(string);
    }

    private void showSearchResult(CharSequence charSequence) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Non-empty text adds SearchFragment once, on the back stack, so back returns to the hint
        // screen; while it exists, later keywords reach it through the bus. Empty text pops that
        // entry.
        if (charSequence.length() > 0) {
            if (fragmentManager.findFragmentByTag(SearchFragment.FRAGMENT_TAG) == null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // commit() runs later, so the new fragment is not yet on the bus when this
                // keyword's SearchEvent is posted; it takes the keyword from its arguments
                // instead.
                transaction.replace(R.id.container, SearchFragment.newInstance(charSequence.toString()),
                        SearchFragment.FRAGMENT_TAG);
                transaction.addToBackStack(SearchFragment.FRAGMENT_TAG);
                transaction.commit();
            }
        } else {
            fragmentManager.popBackStack();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clearing the text after super also feeds the debounced text stream, which posts an empty
        // keyword and calls showSearchResult with empty text.
        mEditText.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        repository = RepositoryProvider.getRepository(this);
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // Debounce waits until 300 ms pass with no edit, so typing "abc" quickly yields a single
        // emission of "abc". It is delivered on the main thread because showSearchResult changes
        // fragments.
        RxTextView.textChanges(mEditText)
                .debounce(300L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .doOnNext(this::showSearchResult)
                .subscribe(cha -> {
                    // The same SearchEvent constant is reused, so each post overwrites the keyword
                    // of the one before.
                    AppEventBus.getInstance().post(SearchEvent.KEYWORD.setKeyword(cha));
                    MobclickAgent.onEvent(this, "search_edit");
                });

        // 3 is EditorInfo.IME_ACTION_SEARCH
        RxTextView.editorActions(mEditText, actionId -> actionId == EditorInfo.IME_ACTION_SEARCH).doOnNext(i -> {
            // Only the search key passes the filter: the result screen is shown, focus dropped and
            // the keyboard hidden before search() runs.
            showSearchResult(mEditText.getText());
            mEditText.clearFocus();
            SystemUtils.toggleSoftInput(mEditText, false);
        }).subscribe(i -> {
            search(mEditText.getText().toString());
        });

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment hintFragment = fragmentManager.findFragmentByTag(SearchHintFragment.FRAGMENT_TAG);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // If the FragmentManager already holds the hint fragment, for example after the activity
        // is recreated, it is shown rather than added a second time.
        if (hintFragment != null) {
            transaction.show(hintFragment);
        } else {
            transaction.replace(R.id.container, SearchHintFragment.newInstance(),
                    SearchHintFragment.FRAGMENT_TAG);
        }
        transaction.commit();
    }

    @Subscribe
    public void onHistoryEvent(HistoryEvent event) {
        // Setting the text feeds the debounced stream, so a tapped history or hot keyword is
        // searched just like typed text.
        mEditText.setText(event.getKeyword());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("search");
        MobclickAgent.onPause(this);
        AppEventBus.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("search");
        AppEventBus.getInstance().register(this);
    }

    /**
     * A single-constant enum used as a bus event; setKeyword stores the text as a String on that
     * one shared instance and returns it for posting.
     */
    public enum HistoryEvent {
        EVENT;
        private String keyword;

        public String getKeyword() {
            return keyword;
        }

        public HistoryEvent setKeyword(CharSequence keyword) {
            this.keyword = keyword.toString();
            return this;
        }
    }

    public enum SearchEvent {
        KEYWORD;

        private String keyword;

        public String getKeyword() {
            return keyword;
        }

        public SearchEvent setKeyword(CharSequence keyword) {
            this.keyword = keyword.toString();
            return this;
        }
    }

}
