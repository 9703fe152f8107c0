/*
 * Shows one book's detail page: it resolves a book id from the launch intent, builds a presenter
 * for that id, and renders the presenter's streams into header views and a three-column list of
 * comments, the author's other books and recommendations. onCreate resolves the id, sets up the
 * views and subscribes before onAttachedToWindow asks the presenter to load, so every stream has a
 * subscriber before anything is emitted. The last bound book is kept in a field that the share,
 * reward, index and scroll handlers read. Account-bound actions pass through requireLogin, and
 * onDestroy clears all subscriptions and disposes the presenter.
 */
package com.evbetor.app.ui.bookdetail

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.SpannableString
import android.text.Spanned
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.jakewharton.rxbinding2.view.RxView
import com.evbetor.app.R
import com.evbetor.app.data.RepositoryProvider
import com.evbetor.app.data.pojo.Book
import com.evbetor.app.data.pojo.LimitedFree
import com.evbetor.app.ui.MainActivity
import com.evbetor.app.ui.authorization.LoginActivity
import com.evbetor.app.ui.bookdetail.index.BookIndexActivity
import com.evbetor.app.ui.bookstore.widget.LimitChronometer
import com.evbetor.app.ui.bookstore.widget.RoundedBackgroundSpan
import com.evbetor.app.ui.comment.CommentActivity
import com.evbetor.app.ui.reader.ReaderActivity
import com.evbetor.app.ui.reader.dialog.RewardDialog
import com.evbetor.app.util.CountFormatter
import com.evbetor.app.util.SystemUtils
import com.evbetor.app.util.ToastUtil
import com.evbetor.app.view.ShareDialog
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import kotterknife.bindView
import elritix.io.component.image.GlideApp
import elritix.io.component.util.DensityUtils
import elritix.io.component.widget.ExpandableTextView
import elritix.io.component.widget.FlowLayout
import java.util.regex.Pattern

class BookDetailActivity : AppCompatActivity() {
    private val mViewShare by lazy { findViewById<View>(R.id.book_detail_share) }
    private val mViewAdd by lazy { findViewById<TextView>(R.id.book_detail_add) }
    private val mViewCategory by lazy { findViewById<TextView>(R.id.book_detail_category) }
    private val mViewCover by lazy { findViewById<ImageView>(R.id.book_detail_cover) }
    private val mViewDesc by lazy { findViewById<ExpandableTextView>(R.id.book_detail_desc) }
    private val mViewDescArrow by lazy { findViewById<ImageView>(R.id.book_detail_desc_arrow) }
    private val mViewDescTip by lazy { findViewById<TextView>(R.id.book_detail_desc_tip) }
    private val mViewIndex by lazy { findViewById<View>(R.id.book_detail_index) }
    private val mViewLatestChapter by lazy { findViewById<TextView>(R.id.book_detail_latest_chapter) }
    private val mViewLimitedChronometer by lazy { findViewById<LimitChronometer>(R.id.book_detail_limited_chronometer) }
    private val mViewLimitedFree by lazy { findViewById<View>(R.id.book_detail_limited_free) }
    private val mViewList by lazy { findViewById<RecyclerView>(R.id.book_detail_list) }
    private val mViewPraise by lazy { findViewById<View>(R.id.book_detail_praise) }
    private val mViewReward by lazy { findViewById<View>(R.id.book_detail_reward) }
    private val mViewTitle by lazy { findViewById<TextView>(R.id.book_detail_title) }
    private val mViewWords by lazy { findViewById<TextView>(R.id.book_detail_words) }
    private val mViewRead by lazy { findViewById<TextView>(R.id.book_detail_read) }
    private val mViewRating by lazy { findViewById<RatingBar>(R.id.book_detail_rating) }
    private val mViewRatingNumber by lazy { findViewById<TextView>(R.id.book_detail_rating_number) }
    private val mViewToolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val mViewContainer by lazy { findViewById<NestedScrollView>(R.id.book_detail_container) }
    private val mViewTags: FlowLayout by bindView(R.id.book_detail_tags)
    /**
     * One adapter holds every list section: comments are inserted at the front, while author books
     * and recommendations are appended in the order their streams emit.
     */
    private val mAdapter by lazy { BookDetailAdapter() }
    /**
     * Lazy, so bookId is read at first access; loadBookId must run before anything touches
     * mPresenter, or the presenter is built with -1.
     */
    private val mPresenter by lazy { BookDetailPresenter(RepositoryProvider.getRepository(applicationContext), bookId) }
    private val mDisposable by lazy { CompositeDisposable() }
    /**
     * Reused buffer for getLocationInWindow in the scroll listener; each of its two measurements
     * overwrites it.
     */
    private val location = IntArray(2)
    /**
     * Null until the presenter's first book emission; share, reward and index taps do nothing
     * while it is null.
     */
    private var book: Book? = null
    /**
     * -1 means no id has been resolved; loadBookId leaves it there when neither the extra nor the
     * link yields digits.
     */
    private var bookId = -1

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Loading starts here rather than in onCreate so that subscribeToData has already attached
        // every subscriber; it runs again on each window attach.
        mPresenter.load()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.book_detail_frag)
        loadBookId()
        setupToolbar()
        setupViews()
        // subscribeToData is the first code to touch mPresenter, which creates it with the id
        // resolved by loadBookId above.
        subscribeToData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the subscriptions stops main-thread callbacks from reaching the views of a
        // destroyed activity.
        mDisposable.clear()
        mPresenter.dispose()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Up runs the exit transition; the superclass result is still returned either way.
        if (item?.itemId == android.R.id.home) supportFinishAfterTransition()
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Page tracking ends before the session pause here and starts after the session resume in
        // onResume, so the two callbacks mirror each other.
        MobclickAgent.onPageEnd("book_detail")
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        MobclickAgent.onPageStart("book_detail")
    }

    private fun loadBookId() {
        // An explicit extra, as set by start and startWithMain, takes precedence over the link.
        bookId = intent.getIntExtra("book_id", -1)
        if (bookId == -1) {
            // Without an extra, the id is taken from the last path segment of the opening link
            val uri = intent.data!!
            // Takes the first run of up to six digits: a segment such as book12345678 yields
            // 123456, and a segment with no digits leaves bookId at -1.
            val pattern = Pattern.compile("[0-9]{1,6}")
            val matcher = pattern.matcher(uri.lastPathSegment ?: "")
            if (matcher.find()) {
                val str = matcher.group()
                bookId = str.toInt()
            }
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(mViewToolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowTitleEnabled(true)
            actionBar.setTitle("书籍详情")
        }
    }

    private fun setupViews() {
        mViewList.layoutManager = GridLayoutManager(this, 3)
        mViewList.adapter = mAdapter
        // The enclosing NestedScrollView does the scrolling, so the list lays out fully inside it
        // instead of scrolling on its own.
        mViewList.isNestedScrollingEnabled = false
        // Stays disabled until bindBook has checked whether the book is already on the shelf.
        mViewAdd.isEnabled = false
        mViewList.addOnItemTouchListener(object : OnItemChildClickListener() {
            override fun onSimpleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                when (view?.id) {
                    R.id.comment_item_like -> {
                        if (!SystemUtils.isNetworkConnected(applicationContext)) {
                            showMessage("未连接到网络")
                        } else {
                            // Runs only for a logged-in user; otherwise the login screen opens and
                            // this tap is not replayed afterwards.
                            requireLogin {
                                val item = adapter?.data?.get(position)

                                if (item is BookDetailAdapter.CommentItem) {
                                    val comment = item.comment

                                    // Optimistic update: the flag and count change locally before
                                    // the request is sent, and the guard keeps repeated taps from
                                    // counting twice.
                                    if (!comment.liked) {
                                        comment.liked = true
                                        comment.voteCount += 1
                                        // position indexes the data list, while adapter rows begin
                                        // with header views; with one header, data position 2 is
                                        // row 3.
                                        adapter?.notifyItemChanged(position + adapter.headerLayoutCount)
                                        mPresenter.likeComment(comment.id)
                                    }
                                }
                            }
                        }
                    }

                    R.id.comment_item_edit -> {
                        requireLogin {
                            CommentEditor.with(this@BookDetailActivity)
                                    .open(bookId, 0)
                            MobclickAgent.onEvent(this@BookDetailActivity, "bookdetail_comment")
                        }
                    }

                    R.id.comment_item_show_all -> {
                        book?.let {
                            CommentActivity.start(this@BookDetailActivity, it.id)
                            MobclickAgent.onEvent(this@BookDetailActivity, "bookdetail_comment_all")
                        }
                    }
                }
            }
        })
        mViewList.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val item = adapter?.data?.get(position)
                when (item) {
                    is BookDetailAdapter.OtherBookItem -> {
                        // Opens another detail page stacked on top of this one.
                        start(this@BookDetailActivity, item.book.id)
                    }
                    is BookDetailAdapter.RecommendItem -> {
                        start(this@BookDetailActivity, item.book.id)
                        MobclickAgent.onEvent(this@BookDetailActivity, "bookdetail_recomment")
                    }
                }
            }
        })
        // Switch the toolbar title and share state once the header scrolls under the toolbar
        mViewContainer.setOnScrollChangeListener({ _: NestedScrollView, _, _, _, _ ->
            mViewTitle.getLocationInWindow(location)
            // Compares the title's bottom edge in window coordinates with the toolbar's bottom:
            // while the title is still below it, the fixed title shows, and once it scrolls under,
            // the book's name shows.
            if (location[1] + mViewTitle.height > mViewToolbar.y + mViewToolbar.height) {
                mViewToolbar.setTitle("书籍详情")
            } else {
                mViewToolbar.setTitle(book?.name)
            }
            mViewShare.getLocationInWindow(location)
            // The same test for the share view: the overflow menu is shown only after the share
            // button has scrolled out under the toolbar.
            if (location[1] + mViewShare.height > mViewToolbar.y + mViewToolbar.height) {
                mViewToolbar.hideOverflowMenu()
            } else {
                mViewToolbar.showOverflowMenu()
            }

        })
    }

    private fun subscribeToData() {
        // Every presenter stream is observed on the main thread because each handler writes to
        // views.
        mDisposable.add(mPresenter.error
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<String> { this.showMessage(it) }))
        mDisposable.add(mPresenter.book
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Book> { this.bindBook(it) }))
        // The mapper wraps the books in adapter item types before the thread switch, so only the
        // finished list reaches the main thread.
        mDisposable.add(mPresenter.authorBooks.map(OtherBookMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<List<BookDetailAdapter.OtherBookItem>> {
                    this.showAuthorOtherBook(it)
                }))
        mDisposable.add(mPresenter.comments.map(CommentMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<List<BookDetailAdapter.CommentItem>> { this.showComments(it) }))
        mDisposable.add(mPresenter.recommendBooks.map(RecommendMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<List<BookDetailAdapter.RecommendItem>> { this.showRecommend(it) }))
        mDisposable.add(mPresenter.limitedFree
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<LimitedFree> { this.showLimitedFree(it) }))

        mDisposable.add(RxView.clicks(mViewRead).subscribe(Consumer<Any> {
            ReaderActivity.start(this, bookId)
            MobclickAgent.onEvent(this, "bookdetail_read")
        }))
        // doOnNext marks the book as added before the subscriber calls the presenter; the now
        // disabled button blocks any further taps.
        mDisposable.add(RxView.clicks(mViewAdd)
                .doOnNext(Consumer<Any> { markAsAdded() })
                .subscribe(Consumer<Any> {
                    mPresenter.addToBookshelf()
                    MobclickAgent.onEvent(this, "bookdetail_addto_bookshelf")
                }))
        mDisposable.add(RxView.clicks(mViewShare)
                .subscribe(Consumer<Any> {
                    shareBook()
                    MobclickAgent.onEvent(this, "bookdetail_share")
                }))
        mDisposable.add(RxView.clicks(mViewPraise)
                .subscribe(Consumer<Any> {
                    requireLogin {
                        // Sent only for a logged-in user; otherwise requireLogin opens the login
                        // screen instead.
                        mPresenter.sendTenLikes()
                        MobclickAgent.onEvent(this, "bookdetail_praise")
                    }
                }))
        mDisposable.add(RxView.clicks(mViewReward)
                .subscribe(Consumer<Any> {
                    requireLogin {
                        book?.let {
                            RewardDialog().show(supportFragmentManager, it)
                            MobclickAgent.onEvent(this, "bookdetail_reward")
                        }
                    }
                }))
        mDisposable.add(RxView.clicks(mViewDesc)
                .subscribe(Consumer<Any> {
                    mViewDesc.toggle()
                    MobclickAgent.onEvent(this, "bookdetail_expand")
                }))
        mDisposable.add(RxView.clicks(mViewIndex)
                .subscribe(Consumer<Any> {
                    book?.let {
                        BookIndexActivity.start(this, it)
                        MobclickAgent.onEvent(this, "bookdetail_index")
                    }
                }))
    }

    private fun shareBook() {
        book?.let {
            val dialog = ShareDialog(this)
            // The share link is the string resource pattern filled in with the book's id.
            val shareUrl = String.format(getString(R.string.share_book_url_pattern), it.id)
            dialog.setShareContent(it.name, "这本书真是太好看了，分享给你", shareUrl, it.cover)
            dialog.show()
        }
    }

    private fun markAsAdded() {
        mViewAdd.text = "已在书架"
        mViewAdd.isEnabled = false
    }

    private fun bindBook(book: Book) {
        this.book = book
        mViewTitle.text = book.name
        mViewCategory.text = book.subcategory
        GlideApp.with(this)
                .load(book.cover)
                .transition(DrawableTransitionOptions().crossFade())
                .into(mViewCover)

        // Counts as shelved only when favorite and not deleted; a deleted favorite enables the add
        // button again.
        if (book.favorite && !book.deleted) {
            markAsAdded()
        } else {
            mViewAdd.isEnabled = true
        }

        // Chooses the continue label when a last read chapter title exists, otherwise the start
        // label.
        mViewRead.text = if (book.lastReadChapterTitle.isNullOrEmpty()) "开始阅读" else "继续阅读"
        mViewRatingNumber.text = "%s人赞".format(CountFormatter.format(book.voteNumber))
        // Three stars plus one per 2000 votes: 0 votes gives 3.0, and 4000 votes gives 5.0.
        mViewRating.rating = (3 + book.voteNumber / 2000f)
        mViewWords.text = "%s字".format(CountFormatter.format(book.wordsCount))
        // Status 1 shows the latest chapter title; any other status shows the total chapter count.
        if (book.status == 1) {
            mViewLatestChapter.text = "更新至%s".format(book.lastChapterTitle)
        } else {
            mViewLatestChapter.text = "完结共%s章".format(book.chapterCount)
        }
        mViewDesc.addLinkedView(mViewDescArrow)
        mViewDesc.addLinkedView(mViewDescTip)

        // A null or empty intro is replaced by placeholder text.
        mViewDesc.text = if (book.intro.isNullOrEmpty()) "暂无简介" else book.intro
        val tags = book.tags
        // With no tags, the tag view keeps whatever visibility it has in the layout.
        if (!tags.isNullOrEmpty()) {
            renderTags(tags!!)
        }
    }

    private fun showLimitedFree(limitedFree: LimitedFree) {
        // Only ever shows the badge; a non-free result leaves the view as it is.
        if (limitedFree.free) {
            mViewLimitedFree.visibility = View.VISIBLE
            // The received time becomes the chronometer's countdown length before it starts.
            mViewLimitedChronometer.elapseTime = limitedFree.time.toLong()
            mViewLimitedChronometer.styled = false
            mViewLimitedChronometer.startCountdown()
        }
    }

    private fun renderTags(str: String) {
        // Splits on an ASCII comma, a full-width comma or whitespace; for example, "a, b" yields
        // "a", "" and "b", and the empty piece is skipped below, leaving two tags.
        val regex = Regex("[,，\\s]")
        val tags = str.split(regex)
        // Cleared first so a second bind replaces the tags instead of adding duplicates.
        mViewTags.removeAllViews()
        mViewTags.visibility = View.VISIBLE
        // Gives each tag 4 dp of vertical and 8 dp of horizontal padding around its rounded
        // background.
        val tagPadding = DensityUtils.dpToPx(4)
        tags.forEach {
            if (!it.isEmpty()) {
                val span = RoundedBackgroundSpan(Color.parseColor("#CECECE"), Color.parseColor("#999999"))
                span.setPadding(tagPadding * 2, tagPadding, tagPadding * 2, tagPadding)
                val spannableString = SpannableString(it)
                spannableString.setSpan(span, 0, it.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                val tag = TextView(this)
                tag.text = spannableString
                tag.textSize = 12f
                mViewTags.addView(tag)
            }
        }
    }

    private fun showAuthorOtherBook(list: List<BookDetailAdapter.OtherBookItem>) {
        if (list.isNotEmpty()) {
            // Only the first item is flagged, so the section title is drawn once above the group.
            list.first().showTitle = true
            mAdapter.addData(list)
        }
    }

    private fun showRecommend(list: List<BookDetailAdapter.RecommendItem>) {
        if (list.isNotEmpty()) {
            // A header item is placed in front of the recommendations, since they carry no title
            // flag of their own.
            val items = mutableListOf<MultiItemEntity>(BookDetailAdapter.HeaderItem("其他人还在读"))
            items.addAll(list)
            mAdapter.addData(items)
        }
    }

    private fun showComments(list: List<BookDetailAdapter.CommentItem>) {
        if (list.isNotEmpty()) {
            list.first().showTitle = true
            list.first().showEmpty = false
            list.last().showAll = true
            // Inserted at index 0, so comments lead the list whatever order the streams emit in;
            // the first comment draws the title and the last draws the show-all link.
            mAdapter.addData(0, list)
        } else {
            // A placeholder with no comment keeps the section's title, empty state and show-all
            // link visible.
            val item = BookDetailAdapter.CommentItem(null)
            item.showEmpty = true
            item.showTitle = true
            item.showAll = true
            mAdapter.addData(0, item)
        }
    }

    /**
     * Runs the action only when the presenter reports a logged-in user; otherwise it opens the
     * login screen and drops the action.
     */
    private fun requireLogin(action: () -> Unit) {
        if (mPresenter.isLoggedIn()) {
            action()
        } else {
            LoginActivity.start(this)
        }
    }

    private fun showMessage(text: String) {
        ToastUtil.show(applicationContext, text)
    }

    companion object {
        /**
         * The companion under the name the app's Java callers use: BookDetailActivity.launcher.start(...).
         */
        @JvmField
        val launcher = this

        /**
         * Passes the id as the extra that loadBookId reads first.
         */
        fun start(context: Context, bookId: Int) {
            val intent = Intent(context, BookDetailActivity::class.java)
            intent.putExtra("book_id", bookId)
            context.startActivity(intent)
        }

        fun startWithMain(context: Context, bookId: Int) {
            val intent = Intent(context, BookDetailActivity::class.java)
            val main = Intent(context, MainActivity::class.java)
            intent.putExtra("book_id", bookId)
            // Builds a back stack with the main screen under the detail page, so leaving the
            // detail page lands on the main screen.
            context.startActivities(arrayOf(main, intent))
        }
    }
}
