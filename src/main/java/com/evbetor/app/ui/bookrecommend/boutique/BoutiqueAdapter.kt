package com.evbetor.app.ui.bookrecommend.boutique

import android.widget.ImageView
import com.a.a.a.a.b_2
import com.a.a.a.a.d_2
import com.bumptech.glide.load.resource.b.c
import com.evbetor.app.R
import com.evbetor.app.data.pojo.MainRecommends
import elritix.io.component.image.GlideApp
import elritix.io.component.widget.AspectRatioLayout

class BoutiqueAdapter : b_2<MainRecommends, d_2>(R.layout.item_boutique) {

    fun dataSize(): Int {
        return k().size
    }

    override fun a(helper: d_2, item: MainRecommends) {
        helper.a(R.id.item_boutique_name, item.title)
            .a(R.id.item_boutique_intro, item.desc)
            .a(R.id.item_boutique_count, String.format("%s追读", item.readNum))

        (helper.b(R.id.item_boutique_layout) as AspectRatioLayout).setAspectRatio(item.width, item.height)
        val coverIv = helper.b(R.id.item_boutique_cover) as ImageView

        // The cover is requested at the item's own width and height, the same pair that sets the
        // layout's aspect ratio, so image and frame share one shape.
        GlideApp.with(helper.a.context)
            .load(item.cover)
            .override(item.width, item.height)
            .transition(c.c())
            .into(coverIv)
    }
}
