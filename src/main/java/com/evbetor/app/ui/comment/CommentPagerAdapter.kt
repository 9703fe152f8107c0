/*
 * Supplies three comment list tabs for one book. Each tab's position is also the comment type
 * passed to its fragment, so position 0 gets type 0.
 */
package com.evbetor.app.ui.comment

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class CommentPagerAdapter(fm: FragmentManager, private val bookId: Int) : FragmentPagerAdapter(fm) {
  private var titles = arrayOf(
      "全部", "书评", "章节说"
  )

  override fun getItem(position: Int): Fragment {
    return CommentListFragment.newInstance(position, bookId)
  }

  override fun getCount(): Int {
    return titles.size
  }

  override fun getPageTitle(position: Int): CharSequence {
    return titles[position]
  }
}
