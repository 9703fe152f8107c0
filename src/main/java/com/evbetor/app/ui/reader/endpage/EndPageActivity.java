/*
 * Shows a book's closing screen: title, status and cover, other books by the author, a recommended
 * list, and buttons to like, reward, comment and share. onCreate reads the book id from the
 * intent, then creates and starts an EndPagePresenter. It then wires the views and subscribes to
 * the presenter's book, author-books, recommendation and error streams, rendering each on the main
 * thread. Those subscriptions share one composite, which onDestroy clears after stopping the
 * presenter. Taps and page start and end are reported as analytics events.
 */
package com.evbetor.app.ui.reader.endpage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.MainRecommends;
import com.evbetor.app.ui.comment.CommentActivity;
import com.evbetor.app.ui.reader.ReaderActivity;
import com.evbetor.app.ui.reader.dialog.RewardDialog;
import com.evbetor.app.util.ToastUtil;
import com.evbetor.app.view.ShareDialog;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import elritix.io.component.image.GlideApp;
import elritix.io.component.util.DensityUtils;
import elritix.io.component.widget.GridFlowLayout;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class EndPageActivity extends AppCompatActivity {

    @BindView(R.id.end_page_toolbar)
    Toolbar mToolbar;

    @BindView(R.id.end_page_author_books)
    GridFlowLayout mAuthorBookList;

    @BindView(R.id.end_page_choice)
    RecyclerView mChoiceList;

    @BindView(R.id.end_page_author_book_container)
    View mAuthorBookContainer;

    @BindView(R.id.end_page_title)
    TextView mTitleView;
    @BindView(R.id.end_page_status)
    TextView mStatusView;
    @BindView(R.id.end_page_cover)
    ImageView mCoverView;

    @BindView(R.id.end_page_prise)
    View mPriseView;
    @BindView(R.id.end_page_reward)
    View mRewardView;
    @BindView(R.id.end_page_comment)
    View mCommentView;
    @BindView(R.id.end_page_share)
    View mShareView;

    /**
     * Set by readBookId, and -1 when the launching intent carried no book_id extra.
     */
    private int bookId;

    private EndPagePresenter presenter;
    private EndPageAdapter authorAdapter;
    private EndPageChoiceAdapter choiceAdapter;
    private CompositeDisposable disposables = new CompositeDisposable();

    public static void start(Context context, int bookId) {
        Intent intent = new Intent(context, EndPageActivity.class);
        // The book_id key must match the one readBookId reads.
        intent.putExtra("book_id", bookId);
        context.startActivity(intent);
    }

    private void showBook(Book book) {
        mTitleView.setText(book.name);
        // A status of 1 selects the ongoing-series wording here and in the toolbar; any other
        // value selects the completed wording.
        mStatusView.setText(book.status == 1 ? "作品连载中,感谢您的支持!" : "作品已完结,感谢您的支持!");
        GlideApp.with(this)
                .load(book.cover)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(mCoverView);
        mToolbar.setTitle(book.status == 1 ? "未完待续" : "已完结");
    }

    private void showErrorMessage(String message) {
        ToastUtil.show(this, message);
    }

    //choice
    private void showRecommends(List<MainRecommends> recommends) {
        choiceAdapter.setNewData(recommends);
    }

    //author's
    private void showAuthorBooks(List<Book> books) {
        // The container starts hidden in initViews and is shown only here; bindData filters out
        // empty lists, so it stays hidden when the author has no other books.
        mAuthorBookContainer.setVisibility(View.VISIBLE);
        // Old children are removed first, so a repeated emission replaces the list instead of
        // appending to it.
        mAuthorBookList.removeAllViews();

        for (Book b : books) {
            // Each holder's view is added to the layout before its book is bound.
            EndPageAdapter.ViewHolder holder = authorAdapter.createViewHolder(mAuthorBookList);
            mAuthorBookList.addView(holder.getView());
            authorAdapter.bindViewHolder(holder, b);
        }
    }

    private void readBookId() {
        Intent intent = getIntent();
        bookId = intent.getIntExtra("book_id", -1);
    }

    private void initViews() {
        mToolbar.setNavigationOnClickListener(v -> onBackPressed());

        authorAdapter = new EndPageAdapter(this);
        choiceAdapter = new EndPageChoiceAdapter(this);

        mAuthorBookContainer.setVisibility(View.GONE);
        mChoiceList.setLayoutManager(new LinearLayoutManager(this));
        mChoiceList.setNestedScrollingEnabled(false);

        mChoiceList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each recommendation gets an 8dp inset on the left and right, converted to pixels
                // at runtime.
                outRect.left = outRect.right = (int) DensityUtils.dpToPx(8.0f);
            }
        });

        mChoiceList.setAdapter(choiceAdapter);

        mAuthorBookList.setItemClickListener((view1, parent, position) -> {
            // The tapped position indexes the presenter's author-book list, and a null result
            // means the tap does nothing.
            Book book = presenter.getAuthorBook(position);
            if (book != null) {
                ReaderActivity.start(this, book.id, -1, true);
                MobclickAgent.onEvent(this, "end_page_author_book");
            }
        });
        mChoiceList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter's item id, cast to int, is used as the book id to open.
                ReaderActivity.start(EndPageActivity.this, (int) adapter.getItemId(position), -1, true);
                MobclickAgent.onEvent(EndPageActivity.this, "end_page_jingxuan");
            }
        });
        mShareView.setOnClickListener(v -> {
            // Sharing needs the loaded book, so taps before it arrives do nothing; the share link
            // fills the resource URL pattern with the book id.
            Book book = presenter.getBook();
            if (book != null) {
                ShareDialog dialog = new ShareDialog(this);
                dialog.setShareContent(book.name, "这本书真是太好看了，分享给你", String.format(getString(R.string.share_book_url_pattern), book.id), book.cover);
                dialog.show();
                MobclickAgent.onEvent(this, "end_page_share");
            }
        });
        mCommentView.setOnClickListener(v -> {
            // Uses the id from the intent, not the loaded book, so comments open even before the
            // book arrives.
            CommentActivity.launcher.start(this, bookId);
            MobclickAgent.onEvent(this, "end_page_comment");
        });

        mPriseView.setOnClickListener(v -> {
            presenter.prise();
            MobclickAgent.onEvent(this, "end_page_prise");
        });
        mRewardView.setOnClickListener(v -> {
            showRewardDialog();
            MobclickAgent.onEvent(this, "end_page_reward");
        });
    }

    private void showRewardDialog() {
        Book book = presenter.getBook();
        // Same guard as sharing: no reward dialog until the presenter has a book.
        if (book != null) {
            new RewardDialog()
                    .show(getSupportFragmentManager(), book);
        }
    }

    private void bindData() {
        Disposable disposable = presenter.book()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(book -> {
                    showBook(book);
                });
        disposables.add(disposable);

        disposable = presenter.authorBooks()
                .filter(books -> {
                    return !books.isEmpty();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(books -> {
                    showAuthorBooks(books);
                });
        disposables.add(disposable);

        disposable = presenter.recommends()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    showRecommends(list);
                });
        disposables.add(disposable);

        disposable = presenter.errorMessages()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(msg -> {
                    showErrorMessage(msg);
                });
        disposables.add(disposable);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.end_page_act);
        ButterKnife.bind(this);

        // The id has to be read before the presenter is built, since the presenter is created with
        // it.
        readBookId();

        presenter = new EndPagePresenter(bookId, RepositoryProvider.getRepository(this));
        presenter.start();

        // initViews creates the adapters before bindData subscribes, because the render callbacks
        // use them.
        initViews();
        bindData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is stopped before the view subscriptions are cleared.
        presenter.stop();
        disposables.clear();
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("reader_end_page");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("reader_end_page");
        MobclickAgent.onResume(this);
    }
}
