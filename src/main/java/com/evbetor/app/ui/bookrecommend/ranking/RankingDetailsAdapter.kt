/*
 * Binds ranked books to rows showing category, formatted read count, trimmed intro, name and a
 * 1-based rank number, with a cover loaded through Glide.
 */
package com.evbetor.app.ui.bookrecommend.ranking

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evbetor.app.R
import com.evbetor.app.data.pojo.Book
import com.evbetor.app.util.CountFormatter
import elritix.io.component.image.GlideApp

class RankingDetailsAdapter : BaseQuickAdapter<Book, BaseViewHolder>(R.layout.item_ranking_details){

    override fun convert(helper: BaseViewHolder, item: Book) {
        helper.setText(R.id.ranking_item_book_category, item.subcategory)
            .setText(R.id.ranking_item_book_words, String.format("%s人追读",CountFormatter.format(item.readNum)))
            .setText(R.id.ranking_item_book_desc, item.intro.trim())
            .setText(R.id.ranking_item_book_name, item.name)
            .setText(R.id.ranking_details_position, (helper.layoutPosition+1).toString())

        val coverIv: ImageView = helper.getView<ImageView>(R.id.ranking_item_book_cover)
        GlideApp.with(coverIv.context)
            .load(item.cover)
            .into(coverIv)

        // The first three places get their own badge background
        when(helper.layoutPosition){
            // Every branch sets a background, so a recycled row that once held a top-three badge
            // never keeps it.
            0 -> helper.setBackgroundRes(R.id.ranking_details_position, R.drawable.bg_detail_ranking_one)
            1 -> helper.setBackgroundRes(R.id.ranking_details_position, R.drawable.bg_detail_ranking_two)
            2 -> helper.setBackgroundRes(R.id.ranking_details_position, R.drawable.bg_detail_ranking_three)
            else -> helper.setBackgroundRes(R.id.ranking_details_position, R.drawable.bg_detail_ranking_other)
        }
    }

    override fun getItemId(position: Int): Long {
        return getItem(position).id.toLong()
    }

    /**
     * Size of the backing list alone, not counting extra rows the base adapter may add.
     */
    fun dataSize(): Int {
        return data.size
    }
}
