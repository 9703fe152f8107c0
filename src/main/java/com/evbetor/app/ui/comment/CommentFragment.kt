/*
 * Shows all comments for one book: a header with the cover, name and comment count, a tabbed pager
 * of comment lists, and a button to write a new comment. The book id comes from the fragment
 * arguments and is copied into bookId in onAttach. The lazily built presenter and pager adapter
 * then use that id. onCreateView asks the presenter to load, onViewCreated subscribes to its book
 * and count streams and wires the views, and onDestroyView disposes what was subscribed.
 */
package com.evbetor.app.ui.comment

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.jakewharton.rxbinding2.view.RxView
import com.evbetor.app.R
import com.evbetor.app.data.RepositoryProvider
import com.evbetor.app.data.pojo.Book
import com.evbetor.app.data.pojo.CommentCount
import com.evbetor.app.ui.bookdetail.CommentEditor
import com.evbetor.app.util.DialogUtils
import com.evbetor.app.widget.NoScrollViewPager
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotterknife.bindView
import elritix.io.component.image.GlideApp

class CommentFragment : Fragment() {
    companion object Factory {
        fun newInstance(bookId: Int): Fragment {
            return CommentFragment().apply {
                arguments = Bundle().apply {
                    putInt("bookId", bookId)
                }
            }
        }
    }

    /**
     * Built on first access with the bookId current at that moment. onAttach runs before
     * onCreateView's refresh call first touches it, so the presenter sees the argument value
     * rather than 0.
     */
    private val presenter: BookInfoPresenter by lazy {
        BookInfoPresenter(RepositoryProvider.getRepository(context), bookId)
    }
    private val adapter: CommentPagerAdapter by lazy {
        CommentPagerAdapter(childFragmentManager, bookId)
    }
    /**
     * Holds the subscriptions made in onViewCreated so onDestroyView can drop them together.
     */
    private val disposables = CompositeDisposable()

    private val toolbar: Toolbar by bindView(R.id.comment_all_toolbar)
    private val viewPager: NoScrollViewPager by bindView(R.id.comment_all_pager)
    private val tabLayout: TabLayout by bindView(R.id.comment_all_tab)
    private val issueButton: AppCompatButton by bindView(R.id.comment_list_issue)

    private var bookId = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.comment_frag, container, false)
        presenter.refresh()
        return view
    }

    /**
     * Missing arguments leave bookId at 0.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        arguments?.let { bookId = it.getInt("bookId") }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscribeData()
        setupViews()
        subscribeIssueClicks()
    }

    override fun onDestroyView() {
        // Disposing here keeps late emissions from reaching bindBook and bindCommentCount. Both
        // dereference view with !! and would throw once the view is gone.
        super.onDestroyView()
        presenter.clearDisposables()
        disposables.dispose()
    }

    private fun bindBook(book: Book) {

        GlideApp.with(this)
                .load(book.cover)
                .apply(RequestOptions().centerCrop())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(view!!.findViewById<ImageView>(R.id.item_subscribe_record_cover))
        view!!.findViewById<TextView>(R.id.comment_frag_title_bookname).text = book.name

    }

    private fun bindCommentCount(commentCount: CommentCount) {
        // The count is formatted into the header text, e.g. 12 becomes "12条评论".
        view!!.findViewById<TextView>(R.id.comment_frag_title_comment_count).text = String.format("%s条评论", commentCount.count)
    }

    private fun subscribeIssueClicks() {
        val subscription = RxView.clicks(issueButton)
                .subscribe {
                    // Logged-in users get the comment editor for this book and an analytics event;
                    // others only see the login hint.
                    if (presenter.isLoggedIn()) {
                        CommentEditor.with(context!!).open(this.bookId, 0)
                        MobclickAgent.onEvent(context, "commentdetail_issue")
                    } else
                        DialogUtils.showLoginHint(context)
                }
        disposables.add(subscription)
    }

    private fun subscribeData() {
        // Both streams are observed on the main thread because their handlers write to views.
        presenter.commentCountSubjectOf().observeOn(AndroidSchedulers.mainThread()).also {
            disposables.add(it.subscribe (::bindCommentCount))
        }
        presenter.book().observeOn(AndroidSchedulers.mainThread()).also {
            disposables.add(it.subscribe (::bindBook))
        }
    }

    private fun setupViews() {
        toolbar.title = "全部评论"
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp)
        toolbar.setNavigationOnClickListener {
            ActivityCompat.finishAfterTransition(activity!!)
        }
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not rebuild their lists.
        viewPager.offscreenPageLimit = 3
        viewPager.setScroll(true)
        // Linking the tabs before the adapter is set works because setupWithViewPager listens for
        // the pager's adapter change and builds the tabs then.
        tabLayout.setupWithViewPager(viewPager, true)
        viewPager.adapter = adapter
        MobclickAgent.onEvent(context, "bookcomment_all")
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {
                // Each scroll state sends its own analytics event: idle, dragging and settling map
                // to the all, book and chapter event ids.
                when (state) {
                    ViewPager.SCROLL_STATE_IDLE -> MobclickAgent.onEvent(context, "bookcomment_all")
                    ViewPager.SCROLL_STATE_DRAGGING -> MobclickAgent.onEvent(context, "bookcomment_book")
                    ViewPager.SCROLL_STATE_SETTLING -> MobclickAgent.onEvent(context, "bookcomment_chapter")
                }
            }

        })
    }
}
