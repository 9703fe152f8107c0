/*
 * Shows one book's chapter list, lets the user flip its order, download free and subscribed
 * chapters, and open a chapter in the reader. It reads the book from the intent, asks
 * BookIndexModel for the user, the limited-free status and the chapters, and caches the first two
 * in fields used when a chapter is tapped. Chapters are reloaded on every resume, so subscriptions
 * made elsewhere show up on return. The model calls back through Callback to open the reader or
 * report messages, and every callback dismisses the shared loading dialog where it needs to.
 */
package com.evbetor.app.ui.bookdetail.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DividerItemDecoration;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.data.pojo.LimitedFree;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.ui.authorization.LoginActivity;
import com.evbetor.app.ui.reader.ReaderActivity;
import com.evbetor.app.ui.reader.dialog.SubscribeDialog;
import com.evbetor.app.util.DateUtils2;
import com.evbetor.app.util.DialogUtils;
import com.evbetor.app.util.ToastUtil;
import com.evbetor.app.view.LoadingDialog;
import com.evbetor.app.widget.IconTextView;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.List;

import elritix.io.component.widget.FastScroller;

public class BookIndexActivity extends AppCompatActivity implements BookIndexModel.Callback {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.book_index_list)
    RecyclerView mIndexList;

    @BindView(R.id.book_index_sort)
    IconTextView mSortView;
    @BindView(R.id.book_index_download)
    IconTextView mDownloadView;
    @BindView(R.id.fastscroller)
    FastScroller mFastScroller;

    /**
     * Its data list is reversed in place by the sort toggle.
     */
    private ChapterIndexAdapter adapter;

    /**
     * Null when the intent has no book.
     */
    private Book book;
    /**
     * Set to -1 when the intent has no book, and onResume then skips loading.
     */
    private int bookId;
    /**
     * Null until the model's user stream emits, and a null user is treated as having no VIP
     * access.
     */
    private User user;
    /**
     * Updated from the limited-free stream. While true, VIP chapters open without subscribing.
     */
    private boolean isFree = false;

    /**
     * The current display order, also applied to chapter lists that arrive later.
     */
    private boolean reverseOrder = false;
    private BookIndexModel model;
    /**
     * Created once in onCreate and reused by the download action, so it must exist before any
     * callback runs.
     */
    private LoadingDialog loadingDialog;

    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The book is passed as a Serializable extra under the key "book", which readBookExtra reads
     * back.
     */
    public static void start(Context context, Book book) {
        Intent intent = new Intent(context, BookIndexActivity.class);
        intent.putExtra("book", book);

        context.startActivity(intent);
    }

    private void readBookExtra() {
        book = (Book) getIntent().getSerializableExtra("book");
        if (book != null) {
            bookId = book.id;
        } else {
            bookId = -1;
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside. It is closed when chapters arrive or a
     * callback reports back.
     */
    private void showLoadingDialog() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setMessage("正在加载目录");
        loadingDialog.show();
    }

    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("书籍目录");
    }

    /**
     * Confirming reuses the loading dialog with a download message. downloadBook reports its
     * outcome through showError, which dismisses the dialog.
     */
    private void showDownloadDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("即将下载本书的免费章节和全部已订阅过的章节，是否下载？")
                .setNegativeButton("取消", null)
                .setPositiveButton("立即下载", (dialog, which) -> {
                    loadingDialog.setMessage("正在下载免费和已订阅章节");
                    loadingDialog.show();

                    model.downloadBook(bookId);
                })
                .create()
                .show();
    }

    /**
     * Called after a successful subscription. The chapter's lock is cleared locally right away,
     * without waiting for the next reload.
     */
    @Override
    public void openReader(int bookId, int chapterId) {
        adapter.markSubscribed(chapterId);
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        ReaderActivity.startWithChapter(BookIndexActivity.this, bookId, chapterId);
    }

    /**
     * Also used for plain status messages such as download results, so it always closes the
     * loading dialog first.
     */
    @Override
    public void showError(String msg) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        ToastUtil.show(this, msg);
    }

    /**
     * The message is not shown here because showError has already displayed it. This only offers
     * the recharge hint.
     */
    @Override
    public void showSubscribeFailed(String msg) {
        DialogUtils.showRechargeHint(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_index);
        ButterKnife.bind(this);

        // The book id must be known before onResume uses it, and the loading dialog must exist
        // before the model can call back.
        readBookExtra();
        setupToolbar();
        showLoadingDialog();

        // The label and icon are chosen from the state before the flip. The list is then reversed
        // in place and redrawn, and only then is the flag toggled.
        RxView.clicks(mSortView).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            if (reverseOrder) {
                mSortView.setText("倒序");
                mSortView.setIcon(R.drawable.ic_sort_reverse_gray);
            } else {
                mSortView.setText("正序");
                mSortView.setIcon(R.drawable.ic_sort_gray);
            }
            Collections.reverse(adapter.getData());
            adapter.notifyDataSetChanged();
            reverseOrder = !reverseOrder;
        });

        // Logged-out users get a message and the login screen, and the filter drops the click so
        // the download dialog is not shown.
        RxView.clicks(mDownloadView).observeOn(AndroidSchedulers.mainThread()).filter(event -> {
            if (!model.isLoggedIn()) {
                showError("请登录后再执行操作");
                LoginActivity.start(this);
            }
            return model.isLoggedIn();
        }).doOnNext(event -> {
            showDownloadDialog();
        }).subscribe();

        adapter = new ChapterIndexAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        mIndexList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mIndexList.setLayoutManager(manager);
        mIndexList.setAdapter(adapter);
        mFastScroller.setRecyclerView(mIndexList);

        // The model must be built before the streams below are read and before onResume loads
        // chapters.
        model = new BookIndexModel(RepositoryProvider.getRepository(this), this);
        model.init();

        io.reactivex.disposables.Disposable disposable = model.getUser()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((Consumer<User>) u -> user = u);
        disposables.add(disposable);

        io.reactivex.disposables.Disposable disposable1 = model.getLimitedFree()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((Consumer<LimitedFree>) l -> isFree = l.getFree());
        disposables.add(disposable1);

        // The dialog closes on any emission, but empty or null lists are dropped, so the adapter
        // keeps its previous rows in that case.
        disposables.add(model.getChapters()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ignore -> loadingDialog.dismiss())
                .filter(list -> list != null && !list.isEmpty())
                .doOnNext(list -> {
                    // A fresh list comes in the model's order, so it is reversed when the user has
                    // flipped the order, keeping the view consistent.
                    if (reverseOrder) {
                        Collections.reverse(list);
                    }
                })
                .subscribe(list -> adapter.setNewData(list)));

        // Access rules for a tapped chapter: a VIP chapter needs login; an unsubscribed VIP
        // chapter opens if the user's VIP has not expired or the book is limited-free, and
        // otherwise asks to subscribe; every other chapter opens directly.
        mIndexList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Chapter chapter = (Chapter) adapter.getData().get(position);
                if (chapter.vip == 1 && !model.isLoggedIn()) {
                    LoginActivity.start(BookIndexActivity.this);
                } else {
                    if (chapter.vip == 1 && !chapter.subscribe) {
                        // The expiry date is checked with a date-only pattern.
                        if (user != null && !DateUtils2.isExpired(user.vipExpiry, "yyyy-MM-dd")) {
                            ReaderActivity.startWithChapter(BookIndexActivity.this, chapter.bookId, chapter.chapterId);
                        } else {
                            if (isFree) {
                                ReaderActivity.startWithChapter(BookIndexActivity.this, chapter.bookId, chapter.chapterId);
                            } else {
                                SubscribeDialog dialog = new SubscribeDialog(BookIndexActivity.this, book.id, chapter.chapterId, false);
                                // The count chosen in the dialog is passed as the coupon count. A
                                // successful subscription arrives back through openReader.
                                dialog.setSubscribeListener((whole, count) -> model.subscribeChapter(bookId, chapter.chapterId, count));
                                dialog.show();
                            }
                        }
                    } else {
                        ReaderActivity.startWithChapter(BookIndexActivity.this, chapter.bookId, chapter.chapterId);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the model's requests and this screen's own subscriptions.
        model.dispose();
        disposables.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow acts like the back button.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Ends the analytics page view that onResume starts.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("book_index");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("book_index");

        // Runs on every resume, so returning from the reader or a subscription refreshes the locks
        // and the free status.
        if (bookId != -1) {
            model.loadChapters(bookId);
            model.loadLimitedFree(bookId);
        }
    }

}
