/*
 * Maps any error to one fixed DailyTips, ignoring the throwable, for use with onErrorReturn.
 */
package com.evbetor.app.ui.bookshelf

import com.evbetor.app.data.pojo.DailyTips
import io.reactivex.functions.Function

object FallbackTipsMapper: Function<Throwable, DailyTips> {
    override fun apply(t: Throwable): DailyTips {
        return DailyTips("人生路漫漫,好书能做伴")
    }

}
