// Stand-in for kotterknife (not served here): `by bindView(id)` finds a view by id when first
// read, in an activity's window or a support fragment's view.
package kotterknife

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

fun <V : View> Activity.bindView(id: Int): ReadOnlyProperty<Activity, V> =
        ViewBinding(id) { it.window.decorView }

/**
 * Looked up again when the fragment's view has been rebuilt.
 */
fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> =
        ViewBinding(id) { it.view }

private class ViewBinding<in T, out V : View>(private val id: Int, private val root: (T) -> View?) :
        ReadOnlyProperty<T, V> {
    private var boundRoot: View? = null
    private var view: V? = null

    override fun getValue(thisRef: T, property: KProperty<*>): V {
        val current = root(thisRef)
                ?: throw IllegalStateException("'${property.name}' is read before its view exists")
        if (current !== boundRoot) {
            view = current.findViewById(id)
                    ?: throw IllegalStateException("View ID $id for '${property.name}' not found")
            boundRoot = current
        }
        return view!!
    }
}
