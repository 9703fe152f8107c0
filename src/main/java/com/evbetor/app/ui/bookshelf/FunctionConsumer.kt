/*
 * Wraps a Kotlin function as an RxJava Consumer, passing each value to it.
 */
package com.evbetor.app.ui.bookshelf

import io.reactivex.functions.Consumer

class FunctionConsumer<T>(private val function: (T) -> Unit) : Consumer<T> {

    override fun accept(t: T) {
        function(t)
    }
}
