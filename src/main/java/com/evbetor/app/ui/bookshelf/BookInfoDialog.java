/*
 * Bottom-anchored dialog that shows one shelf book's cover, name, category, reading progress and
 * intro, with buttons to remove it, open its index or open its detail page. Callers must use
 * showBook, which stores the book and the listener and then shows the dialog; the plain show()
 * refuses to run without a book. View binding and the three click streams are set up once in
 * onCreate. Each click stream reads the current book field, so it acts on whatever book was shown
 * last.
 */
package com.evbetor.app.ui.bookshelf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.util.ArraySet;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.evbetor.app.R;
import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.graphics.CoverTransformer;
import com.evbetor.app.ui.bookdetail.BookDetailActivity;
import com.evbetor.app.ui.bookdetail.index.BookIndexActivity;
import com.evbetor.app.util.ToastUtil;
import com.evbetor.app.widget.ShadowLayout;
import com.umeng.analytics.MobclickAgent;
import elritix.io.component.image.GlideApp;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

public class BookInfoDialog extends Dialog {
    CompositeDisposable disposables = new CompositeDisposable();
    @BindView(R.id.view_detail)
    Button mViewDetail;
    @BindView(R.id.view_index)
    Button mViewIndex;
    @BindView(R.id.cover)
    ImageView mCover;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.category)
    TextView mCategory;
    @BindView(R.id.chapter)
    TextView mChapter;
    @BindView(R.id.intro)
    TextView mIntro;
    @BindView(R.id.delete)
    Button mDelete;
    @BindView(R.id.shadow_layout)
    ShadowLayout mShadowLayout;
    /**
     * Set by showBook. Until then the click filters drop every tap.
     */
    private Book book;
    private DeleteListener deleteListener;
    private DataRepository repository;

    public BookInfoDialog(Context context) {
        // R.style.BottomDialog supplies the theme; full width and bottom placement are applied in
        // onCreate.
        super(context, R.style.BottomDialog);
    }

    public void showBook(Book book, DeleteListener deleteListener) {
        this.book = book;
        this.deleteListener = deleteListener;
        // The first show() runs onCreate, which binds the views, so the view fields below are
        // still null before this line.
        super.show();
        mName.setText(book.name);
        mCategory.setText(String.format("%s %S", book.category, book.subcategory));

        // A null or empty last-read title shows the unread label; otherwise the text reads "last
        // read up to" followed by the title.
        String latestChapter = TextUtils.isEmpty(book.lastReadChapterTitle)?"未读":String.format("上次读到 %s", book.lastReadChapterTitle);
        mChapter.setText(latestChapter);
        mIntro.setText(book.intro);
        mCover.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        GlideApp.with(getContext()).load(book.cover)
            .transform(new CoverTransformer(getContext())).into(mCover);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_book_info);
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(true);
        // The window background and decor are made transparent, so only the layout's own shape
        // shows. The window is as wide as the screen, as tall as its content, and pinned to the
        // bottom edge.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().getDecorView().setBackgroundColor(0);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

        repository = RepositoryProvider.getRepository(getContext());

        // Delete flow: the listener, if there is one, hears the id first. The id is then wrapped
        // in a one-element set and passed to saveSelectedBooks, a toast names the book, and the
        // dialog closes. With a null listener the repository call and the toast still happen.
        RxView.clicks(mDelete).filter(o -> book != null)//
            .map(o -> book.id)//
            .doOnNext(integer -> {
                if (deleteListener != null) {
                    deleteListener.onDelete(integer);
                    MobclickAgent.onEvent(getContext(), "bookinfo_delete");
                }
            })//
            .map(integer -> {
                ArraySet<Integer> set = new ArraySet<>();
                set.add(integer);
                return set;
            })//
            .subscribe(set -> {
                repository.saveSelectedBooks(set);
                ToastUtil.show(getContext(), "已从书架移除" + book.name);
                dismiss();
            });

        // The index and detail buttons pass the book, or its id, to the next screen and close the
        // dialog before logging the event.
        RxView.clicks(mViewIndex).filter(o -> book != null).map(o -> book)//
            .subscribe(book1 -> {
                BookIndexActivity.start(getContext(), book1);
                dismiss();
                MobclickAgent.onEvent(getContext(), "bookinfo_book_index");
            });
        RxView.clicks(mViewDetail).filter(o -> book != null).map(o -> book.id)//
            .subscribe(id -> {
                BookDetailActivity.launcher.start(getContext(), id);
                dismiss();
                MobclickAgent.onEvent(getContext(), "bookinfo_book_detail");
            });
    }

    @Override public void show() {
        // showBook calls super.show() directly, so only direct callers of show() meet this check.
        if (book == null) throw new NullPointerException("please use the method show(Book).");
        super.show();
    }

    public interface DeleteListener {
        void onDelete(int bookId);
    }
}
