/*
 * Holds the title text and image views of a feature item, looked up once when the holder is built.
 */
package me.obtalor.radio.full.viewholders

import android.support.v7.preference.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import me.obtalor.ui.adapter.BaseViewHolder

class FeatureViewHolder(parent:View): BaseViewHolder(parent) {
    val title = parent.findViewById(R.id.title) as TextView
    val image = parent.findViewById(me.obtalor.radio.full.R.id.image) as ImageView
}
