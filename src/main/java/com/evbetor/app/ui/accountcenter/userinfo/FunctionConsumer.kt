/*
 * Wraps a function as a g, calling it on each accept and ignoring its result.
 */
package com.evbetor.app.ui.accountcenter.userinfo

import io.reactivex.c.g

internal
class FunctionConsumer(private val function: (Any?) -> Any) : g<Any?> {
    override fun accept(o: Any?) {
        function(o)
    }
}
