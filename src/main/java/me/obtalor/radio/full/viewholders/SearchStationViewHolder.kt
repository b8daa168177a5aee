/*
 * Holds a search result's title view, looked up once through the support preference title id.
 */
package me.obtalor.radio.full.viewholders

import android.view.View
import android.widget.TextView

import me.obtalor.ui.adapter.BaseViewHolder

class SearchStationViewHolder(parent:View):BaseViewHolder(parent) {
    val title = parent.findViewById(android.support.v7.preference.R.id.title) as TextView
}
