package com.evbetor.app.ui.bookrecommend.ranking

import com.a.a.a.a.b_2
import com.a.a.a.a.d_2
import com.evbetor.app.R
import com.evbetor.app.data.pojo.RankingType

class RankingTypeAdapter : b_2<RankingType, d_2>(R.layout.item_ranking_type, ArrayList()) {

    /**
     * Starts at 0, so the first type shows as selected before any call.
     */
    private var selectedPosition = 0

    override fun a(helper: d_2, item: RankingType) {
        // The selected type is marked and cannot be clicked again
        if (helper.adapterPosition == selectedPosition) {
            helper.b(R.id.item_type_name, true)
            helper.a.isClickable = false
        } else {
            helper.b(R.id.item_type_name, false)
            helper.a.isClickable = true
        }

        helper.a(R.id.item_type_name, item.name)
    }

    fun setSelectedPosition(position: Int) {
        // Stores the index without a range check; an index past the list marks no row.
        selectedPosition = position
        d()
    }
}
