package com.evbetor.app.ui.bookrecommend.ranking

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.r
import com.evbetor.app.data.pojo.RankingType

class RankingTypePagerAdapter(fm: FragmentManager) : r(fm) {

    private var types: List<RankingType> = emptyList()

    override fun b(): Int {
        return types.size
    }

    override fun a(position: Int): Fragment? {
        // Each page receives its entry's type, so page order follows list order.
        return RankingDetailsFragment.newInstance(types[position].type)
    }

    fun setTypes(list: List<RankingType>) {
        // The list is replaced, not merged; the page count follows the new list.
        types = list
        c()
    }

    override fun b(position: Int): CharSequence = types[position].name

}
