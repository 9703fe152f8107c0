package com.evbetor.app.ui.bookrecommend.ranking

import android.widget.ImageView
import com.a.a.a.a.b_2
import com.a.a.a.a.d_2
import com.evbetor.app.R
import com.evbetor.app.data.pojo.Book
import com.evbetor.app.util.CountFormatter
import elritix.io.component.image.GlideApp

class RankingDetailsAdapter : b_2<Book, d_2>(R.layout.item_ranking_details){

    override fun a(helper: d_2, item: Book) {
        helper.a(R.id.ranking_item_book_category, item.subcategory)
            .a(R.id.ranking_item_book_words, String.format("%s人追读",CountFormatter.format(item.readNum)))
            .a(R.id.ranking_item_book_desc, item.intro.trim())
            .a(R.id.ranking_item_book_name, item.name)
            .a(R.id.ranking_details_position, (helper.layoutPosition+1).toString())

        val coverIv: ImageView = helper.b(R.id.ranking_item_book_cover) as ImageView
        GlideApp.with(coverIv.context)
            .load(item.cover)
            .into(coverIv)

        // The first three places get their own badge background
        when(helper.layoutPosition){
            0 -> helper.b(R.id.ranking_details_position, R.drawable.bg_detail_ranking_one)
            1 -> helper.b(R.id.ranking_details_position, R.drawable.bg_detail_ranking_two)
            2 -> helper.b(R.id.ranking_details_position, R.drawable.bg_detail_ranking_three)
            else -> helper.b(R.id.ranking_details_position, R.drawable.bg_detail_ranking_other)
        }
    }

    override fun b(position: Int): Long {
        return g(position).id.toLong()
    }

    fun dataSize(): Int {
        return k().size
    }
}
