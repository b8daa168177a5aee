// Stands in for kotterknife (com.jakewharton:kotterknife, file ButterKnife.kt), which no registry
// serves: a small replacement written from this app's calls.
package kotterknife

import android.app.Activity
import android.app.Fragment
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/** The view with this id in the activity, looked up on first read and kept. */
fun <V : View> Activity.bindView(id: Int): ReadOnlyProperty<Activity, V> =
    ViewBinding(id) { activity -> activity.findViewById<V>(id) }

/** The view with this id in the fragment's view, looked up on first read and kept. */
fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> =
    ViewBinding(id) { fragment -> fragment.view?.findViewById<V>(id) }

private class ViewBinding<T, V : View>(private val id: Int, private val find: (T) -> V?) : ReadOnlyProperty<T, V> {
    private var view: V? = null

    override fun getValue(thisRef: T, property: KProperty<*>): V {
        val found = view ?: find(thisRef) ?: throw IllegalStateException("View ID $id for '${property.name}' not found.")
        view = found
        return found
    }
}
