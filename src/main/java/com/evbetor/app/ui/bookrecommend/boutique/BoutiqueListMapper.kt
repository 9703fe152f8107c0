/*
 * Wraps a loaded recommendations list in a resource unchanged, and wraps an empty list like any
 * other.
 */
package com.evbetor.app.ui.bookrecommend.boutique

import com.evbetor.app.data.pojo.MainRecommends
import com.evbetor.app.domain.Resource
import io.reactivex.functions.Function

object BoutiqueListMapper : Function<List<MainRecommends>, Resource<List<MainRecommends>>> {

    override fun apply(it: List<MainRecommends>): Resource<List<MainRecommends>> {
        return Resource(it)
    }

}
