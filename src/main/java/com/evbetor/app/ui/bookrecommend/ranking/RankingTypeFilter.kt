/*
 * Passes a ranking type list only when it has at least one entry, so empty lists are dropped.
 */
package com.evbetor.app.ui.bookrecommend.ranking

import com.evbetor.app.data.pojo.RankingType
import io.reactivex.functions.Predicate

object RankingTypeFilter : Predicate<List<RankingType>> {

    override fun test(it: List<RankingType>): Boolean {
        return it.isNotEmpty()
    }
}
