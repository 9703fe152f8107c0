/*
 * Shows ranking type names as checkable rows, with one selected position that starts at 0.
 */
package com.evbetor.app.ui.bookrecommend.ranking

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evbetor.app.R
import com.evbetor.app.data.pojo.RankingType

class RankingTypeAdapter : BaseQuickAdapter<RankingType, BaseViewHolder>(R.layout.item_ranking_type, ArrayList()) {

    /**
     * It is compared with adapterPosition in convert and is never checked against the list size,
     * so a value past the end marks no row.
     */
    private var selectedPosition = 0

    override fun convert(helper: BaseViewHolder, item: RankingType) {
        // The selected type is marked and cannot be clicked again
        if (helper.adapterPosition == selectedPosition) {
            helper.setChecked(R.id.item_type_name, true)
            helper.itemView.isClickable = false
        } else {
            helper.setChecked(R.id.item_type_name, false)
            helper.itemView.isClickable = true
        }

        helper.setText(R.id.item_type_name, item.name)
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // A full rebind makes both the old and the new selected rows redraw.
        notifyDataSetChanged()
    }
}
