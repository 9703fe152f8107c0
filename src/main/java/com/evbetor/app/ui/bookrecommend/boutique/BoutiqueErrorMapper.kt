/*
 * Maps any throwable, whatever its kind, to an error-state resource with one fixed message, so the
 * stream emits a value instead of failing.
 */
package com.evbetor.app.ui.bookrecommend.boutique

import com.evbetor.app.data.pojo.MainRecommends
import com.evbetor.app.domain.Resource
import com.evbetor.app.domain.ResourceState
import io.reactivex.functions.Function

object BoutiqueErrorMapper : Function<Throwable, Resource<List<MainRecommends>>> {

    override fun apply(it: Throwable): Resource<List<MainRecommends>> = Resource(ResourceState.ERROR, "获取书籍失败")
}
