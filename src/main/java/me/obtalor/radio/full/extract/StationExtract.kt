/*
 * Maps station query rows into immutable StationExtract objects read by fixed column positions.
 * Genre codes and genre names arrive as comma-joined strings and are split into lists. The private
 * constructor means callers only get instances through extract or extractSingle.
 */
package me.obtalor.radio.full.extract

import android.database.Cursor

import java.util.Arrays

class StationExtract private constructor( val id: Long,
                                         val name: String,
                                         val streamLink: String,
                                          val isFav: Boolean,
                                          val genreCodes: List<String>,
                                          val genreNames: List<String>,
                                         val isOwn : Boolean,
                                         val iconLink: String?) {
    companion object {

        /**
         * Splits a comma-joined column into a list, and a null or empty value gives an empty list.
         * Trailing empty pieces are dropped, so "rock,pop," gives [rock, pop], while "rock,,pop"
         * keeps the empty middle entry. Lists from Arrays.asList are fixed-size.
         */
        private fun extractString(cursor: Cursor, pos: Int): List<String> {
            var joined = cursor.getString(pos)

            if (joined == null || joined.isEmpty()) return ArrayList()

            val names = joined.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            return Arrays.asList(*names)
        }

        fun extract(cursor: Cursor): List<StationExtract> {
            var stations = mutableListOf<StationExtract>()
            while (cursor.moveToNext()) {
                var station = extractSingle(cursor)
                stations.add(station)
            }

            return stations
        }

        /**
         * Column layout: 0 id, 1 name, 2 stream link, 3 favourite flag, 4 genre codes, 5 genre
         * names, 6 own flag, 7 icon link, which may be null. Both flags count as set when greater
         * than zero. Codes and names are split independently, so their lengths are not checked
         * against each other.
         */
        fun extractSingle(cursor: Cursor): StationExtract {
            val id = cursor.getLong(0)
            val name = cursor.getString(1)
            val streamLink = cursor.getString(2)
            val isFav = cursor.getInt(3)
            val codes = extractString(cursor, 4)
            val names = extractString(cursor, 5)
            val isOwn = cursor.getInt(6) > 0
            val iconLink = cursor.getString(7)
            return StationExtract(id, name, streamLink, isFav > 0, codes, names, isOwn, iconLink)
        }

    }


}
