/*
 * Backs a two-page pager whose tab titles come from the titles list and whose pages are fresh
 * fragments built for each position.
 */
package com.evbetor.app.ui.bookrecommend

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.evbetor.app.ui.bookrecommend.boutique.BoutiqueFragment
import com.evbetor.app.ui.bookrecommend.ranking.RecommendRankingFragment

class BookRecommendPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val titles = arrayListOf("精品", "排行")

    override fun getCount(): Int = titles.size

    /**
     * Only position 0 is tested, so any position from 1 upward gets a ranking fragment.
     */
    override fun getItem(position: Int): Fragment? = if (position == 0)
        BoutiqueFragment.newInstance()
    else
        RecommendRankingFragment.newInstance()

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
