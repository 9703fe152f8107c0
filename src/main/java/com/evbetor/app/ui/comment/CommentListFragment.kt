/*
 * Shows a list of comments for a book that can load more pages, filtered by a type taken from its
 * arguments. onAttach reads the arguments, the presenter is built lazily afterwards, and
 * onViewCreated starts the first load and subscribes to the presenter's comment stream. Each
 * Resource it receives is shown as content, an error or loading. Pull-to-refresh reloads from the
 * start, and scrolling to the end requests the page after the last comment shown.
 */
package com.evbetor.app.ui.comment

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.evbetor.app.R
import com.evbetor.app.data.RepositoryProvider
import com.evbetor.app.data.pojo.Comment
import com.evbetor.app.domain.Resource
import com.evbetor.app.domain.ResourceState
import com.evbetor.app.ui.authorization.LoginActivity
import com.evbetor.app.util.SystemUtils
import com.evbetor.app.util.ToastUtil
import com.evbetor.app.widget.ScrollChildSwipeRefreshLayout
import com.evbetor.app.widget.StatusLayout
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotterknife.bindView
import elritix.io.component.util.DensityUtils

class CommentListFragment : Fragment() {

  private var commentType: Int = 0
  private var bookId: Int = -1

  /**
   * It is lazy so that it is first created in onViewCreated, after onAttach has set commentType
   * and bookId; if it were created earlier it would keep the defaults 0 and -1.
   */
  private val presenter by lazy {
    CommentListPresenter(RepositoryProvider.getRepository(context), commentType, bookId)
  }
  private val adapter = CommentAdapter()

  private val disposables
      = CompositeDisposable()

  companion object Factory {
    fun newInstance(type: Int, bookId: Int): Fragment {
      val fragment = CommentListFragment()
      val args = Bundle()
      args.putInt("type", type)
      args.putInt("bookId", bookId)
      fragment.arguments = args
      return fragment
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return inflater.inflate(R.layout.comment_list_frag, container, false)
  }

  override fun onAttach(context: Context?) {
    super.onAttach(context)
    arguments?.let {
      commentType = it.getInt("type", 0)
      bookId = it.getInt("bookId", -1)
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    presenter.refresh()
    subscribeComments()
    setupViews()
  }

  /**
   * Disposes the presenter's running loads and this view's subscription. The presenter's subject
   * keeps its last value, so a recreated view receives that value again when it subscribes.
   */
  override fun onDestroyView() {
    super.onDestroyView()
    presenter.clearDisposables()
    disposables.clear()
  }

  private fun subscribeComments() {
    disposables.add(presenter.commentList()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::setupCommentList))
  }

  private fun setupCommentList(resource: Resource<List<Comment>>) {
    when (resource.state) {
      ResourceState.SUCCESS -> {
        showComments(resource.data)
      }
      ResourceState.ERROR -> {
        showError(resource.message)
      }
      ResourceState.LOADING -> {
        showLoading()
      }
    }
  }

  private fun setupViews() {
    adapter.data.clear()
    refreshView.setScollUpChild(listView)
    refreshView.setOnRefreshListener { presenter.refresh() }
    with(listView) {
      adapter = this@CommentListFragment.adapter
      layoutManager = LinearLayoutManager(context)
      addItemDecoration(CommentSpacingDecoration())
      addOnItemTouchListener(LikeClickListener())
    }
    // Load the next page starting after the last loaded comment
    adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
      override fun onLoadMoreRequested() {
        // The last loaded comment's id is the start of the next request: if the last id is 120, it
        // passes 120 as start.
        val comment = adapter.data.last()
        presenter.loadPage(comment.id.toInt())
      }
    }, listView)
  }

  /**
   * Null data ends paging. An empty page shows the empty state when nothing is listed yet, and
   * otherwise means there are no more pages. A non-empty page replaces the list during
   * pull-to-refresh and is appended otherwise, so the first load and later pages build up one
   * list.
   */
  private fun showComments(data: List<Comment>?) {
    data?.let {
      adapter.loadMoreComplete()
      if (it.isEmpty()) {
        if (adapter.itemCount == 0) {
          // empty state
          statusView.setStatus(1)
        } else {
          adapter.loadMoreEnd()
        }
      } else {
        // content state
        statusView.setStatus(3)
        if (refreshView.isRefreshing) {
          adapter.setNewData(data)
        } else {
          adapter.addData(data)
        }
      }
    } ?: adapter.loadMoreEnd()
    // Runs on every outcome so the refresh spinner stops.
    refreshView.setRefreshing(false)
  }

  private fun showLoading() {
    // loading state
    statusView.setStatus(0)
  }

  private fun showError(message: String) {
    ToastUtil.show(context, message)
    adapter.loadMoreFail()
    refreshView.setRefreshing(false)
  }

  /**
   * Handles taps on a comment's like button. Offline it shows a toast, logged out it opens login,
   * and it leaves an already liked comment unchanged.
   */
  private inner class LikeClickListener : OnItemChildClickListener() {
    override fun onSimpleItemChildClick(recyclerViewAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
      when (view?.id) {
        R.id.comment_item_like -> {
          if (!SystemUtils.isNetworkConnected(context)) {
            ToastUtil.show(context, "未连接到网络")
          } else {
            runIfLoggedIn {
              recyclerViewAdapter?.data?.get(position)?.let {
                if (it is Comment && !it.liked) {
                  // The liked flag and count change locally before the request, so the row updates
                  // at once. The adapter position adds the header count: data index 2 with one
                  // header refreshes row 3.
                  it.liked = true
                  it.voteCount++
                  recyclerViewAdapter.notifyItemChanged(position + recyclerViewAdapter.headerLayoutCount)
                  presenter.likeComment(it.id)
                  MobclickAgent.onEvent(context, "commentdetail_praise")
                }
              }
            }
          }
        }
      }
    }
  }

  private class CommentSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
      super.getItemOffsets(outRect, view, parent, state)
      // Only left and right insets of 16dp are set; top and bottom stay at the zero that super
      // sets.
      val spacing = DensityUtils.dpToPx(16)
      outRect.left = spacing
      outRect.right = spacing
    }
  }

  /**
   * When the user is logged out, the action is dropped, not deferred, so after logging in they
   * must tap again.
   */
  private fun runIfLoggedIn(actionBlock: () -> Unit) {
    if (presenter.isLoggedIn()) {
      actionBlock.invoke()
    } else {
      LoginActivity.start(context)
    }
  }

  private val refreshView: ScrollChildSwipeRefreshLayout by bindView(R.id.comment_list_refresh)

  private val listView: RecyclerView by bindView(R.id.comment_list_view)

  private val statusView: StatusLayout by bindView(R.id.comment_list_status)
}
