/*
 * Builds one ranking details page per ranking type, passing that type's key and using its name as
 * the tab title. It starts with no pages.
 */
package com.evbetor.app.ui.bookrecommend.ranking

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.evbetor.app.data.pojo.RankingType

class RankingTypePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private var types: List<RankingType> = emptyList()

    override fun getCount(): Int {
        return types.size
    }

    override fun getItem(position: Int): Fragment? {
        return RankingDetailsFragment.newInstance(types[position].type)
    }

    fun setTypes(list: List<RankingType>) {
        // Replacing the list and then notifying lets the pager recount its pages and read the new
        // titles.
        types = list
        notifyDataSetChanged()
    }

    override fun getPageTitle(position: Int): CharSequence = types[position].name

}
