/*
 * Repeat modes whose single DAILY entry builds one enabled RepeatModifier per weekday, Monday
 * first.
 */
package me.obtalor.radio.full.dto

import android.content.Context

import me.obtalor.minimalradio.genre.italo_disco.R

enum class RepeatMode(private val value: Int) {
    DAILY(2);

    fun getBaseItems(context: Context): List<RepeatModifier> =
        when(this) {
            // Each label keeps only the first character of the localized short day name.
            DAILY -> listOf(R.string.short_monday, R.string.short_tuesday, R.string.short_wednesday, R.string.short_thursday, R.string.short_friday, R.string.short_saturday, R.string.short_sunday).map { context.getString(it) }.map { it.substring(0, 1) }.map { RepeatModifier(true, it) }
        }
}
