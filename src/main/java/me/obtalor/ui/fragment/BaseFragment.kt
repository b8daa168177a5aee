/*
 * Base fragment that stores its host activity as a FragmentCallback on attach and exposes the host
 * as a Context and its LayoutInflater.
 */
package me.obtalor.ui.fragment

import android.app.Fragment
import android.content.Context
import android.view.LayoutInflater

open class BaseFragment : Fragment() {

  protected var callback: FragmentCallback? = null
    private set

  /**
   * Throws if read while the fragment has no activity.
   */
  val contextsafe: Context
    get() = activity!!

  val inflater: LayoutInflater
    get() = activity
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

  override fun onAttach(context: Context) {
    super.onAttach(context)
    val act = activity

    // A host that does not implement FragmentCallback leaves callback unchanged, possibly null.
    if (act is FragmentCallback) {
      callback = act
    }
  }
}
