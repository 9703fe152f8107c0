/*
 * Shows the user's reading history as a divided vertical list and opens the reader for a tapped
 * book. onCreate binds the views and builds the adapter with an empty-state view. It then wires
 * item taps and calls loadReadLog, which subscribes to the repository's book history and hands
 * each emitted list to BookListConsumer. That subscription lives in a CompositeDisposable cleared
 * in onDestroy, and onResume/onPause bracket the page for Umeng analytics.
 */
package com.evbetor.app.ui.readlog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DividerItemDecoration;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evbetor.app.R;
import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.ui.reader.ReaderActivity;
import com.evbetor.app.widget.EmptyView;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import elritix.io.component.util.StatusBarUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ReadLogActivity extends AppCompatActivity {

    /**
     * Set by ReadLogActivity_ViewBinding during ButterKnife.bind, so these three views are null
     * until onCreate has made that call.
     */
    SwipeRefreshLayout mLayout;

    RecyclerView mRecyclerView;

    ReadLogAdapter adapter;

    /**
     * Holds the history subscription; clear() in onDestroy cancels it so no list is delivered to a
     * destroyed screen.
     */
    CompositeDisposable disposables = new CompositeDisposable();
    Toolbar mToolbar;

    public static void start(Context context) {
        Intent intent = new Intent(context, ReadLogActivity.class);
        context.startActivity(intent);
    }

    private void loadReadLog() {
        DataRepository repository = RepositoryProvider.getRepository(this.getApplicationContext());
        // Results are handed to the adapter on the main thread, since the adapter changes
        // RecyclerView state; each emission replaces the whole list.
        Disposable disposable = repository.getBookHistory()
                .observeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(BookListConsumer.create(adapter), th -> {
                            // Failures are logged with the throwable and shown as a long Snackbar
                            // anchored to the list; the completion callback does nothing.
                            Logger.e(th, "获取阅读记录失败");
                            Snackbar.make(mRecyclerView, "获取阅读记录失败", Snackbar.LENGTH_LONG).show();
                        }
                        , () -> {
                        });
        disposables.add(disposable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_log_act);
        // Must run before any use of mToolbar, mLayout or mRecyclerView, because it is what fills
        // them in.
        ButterKnife.bind(this);
        mToolbar.setTitle("阅读记录");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        mToolbar.setNavigationOnClickListener(v -> onBackPressed());
        StatusBarUtils.setup(getWindow());
        adapter = new ReadLogAdapter(new ArrayList<>());
        // Disabling the SwipeRefreshLayout turns off the pull-to-refresh gesture, so the list
        // loads once per onCreate.
        mLayout.setEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        EmptyView emptyView = new EmptyView(this);
        emptyView.updateStatus(EmptyView.Status.EMPTY, R.drawable.hint_nothing, "你还没有读过一本书呢");
        // The adapter shows this view in place of rows whenever its data is empty, including
        // before the first history list arrives.
        adapter.setEmptyView(emptyView);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // ReadLogAdapter overrides getItemId to return the book id, so the long is cast
                // back to int for the reader.
                ReaderActivity.startReader(ReadLogActivity.this,
                        (int) adapter.getItemId(position), -1, true);
            }
        });
        loadReadLog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear() cancels a pending history load.
        disposables.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is handled like the toolbar's navigation click; the call still falls through
        // to super and returns its result.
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
        // Page end and pause pair with the resume and page start in onResume under the same "read
        // log" name, so time on this screen is counted between them.
        MobclickAgent.onPageEnd("read log");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("read log");
    }

}
