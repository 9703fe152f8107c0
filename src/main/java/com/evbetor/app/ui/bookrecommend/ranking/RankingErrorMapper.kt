/*
 * Maps any throwable to an error-state resource with a fixed message, so the books stream emits a
 * value rather than failing.
 */
package com.evbetor.app.ui.bookrecommend.ranking

import com.evbetor.app.data.pojo.Book
import com.evbetor.app.domain.Resource
import com.evbetor.app.domain.ResourceState
import io.reactivex.functions.Function

object RankingErrorMapper : Function<Throwable, Resource<List<Book>>> {

    override fun apply(it: Throwable): Resource<List<Book>> = Resource(ResourceState.ERROR, "获取排行榜书籍失败")
}
