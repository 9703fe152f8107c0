/*
 * Binds each recommendation to a list row: title, description and read count as text, and a cover
 * loaded through Glide at the item's own width and height, inside a layout held to that same
 * ratio.
 */
package com.evbetor.app.ui.bookrecommend.boutique

import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.evbetor.app.R
import com.evbetor.app.data.pojo.MainRecommends
import elritix.io.component.image.GlideApp
import elritix.io.component.widget.AspectRatioLayout

class BoutiqueAdapter : BaseQuickAdapter<MainRecommends, BaseViewHolder>(R.layout.item_boutique) {

    // the fragment asks for stable ids: each recommendation's book id (the load-more row has none)
    override fun getItemId(position: Int): Long {
        return getItem(position)?.id?.toLong() ?: RecyclerView.NO_ID
    }

    /**
     * Size of the backing list alone, so rows the base adapter adds, such as load-more, are not
     * counted.
     */
    fun dataSize(): Int {
        return data.size
    }

    override fun convert(helper: BaseViewHolder, item: MainRecommends) {
        helper.setText(R.id.item_boutique_name, item.title)
            .setText(R.id.item_boutique_intro, item.desc)
            .setText(R.id.item_boutique_count, String.format("%s追读", item.readNum))

        helper.getView<AspectRatioLayout>(R.id.item_boutique_layout).setAspectRatio(item.width.toFloat(), item.height.toFloat())
        val coverIv = helper.getView<ImageView>(R.id.item_boutique_cover)

        GlideApp.with(helper.itemView.context)
            .load(item.cover)
            .override(item.width, item.height)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(coverIv)
    }
}
