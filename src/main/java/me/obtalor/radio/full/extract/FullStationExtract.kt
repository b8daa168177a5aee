/*
 * Holds one station row with its country, town and genre data, built by extract from a
 * fifteen-column cursor. Genre codes, names and ids arrive as comma-joined text columns, and the
 * helpers split them into parallel lists.
 */
package me.obtalor.radio.full.extract

import android.database.Cursor

data class FullStationExtract(
        val id: Long,
        val name: String,
        val town: String?,
        val streamLink: String,
        val countryCode: String?,
        val countryName: String?,
        val countryId: Long?,
        val genreCodes: List<String>,
        val genreNames: List<String>,
        val genreIds: List<Long>,
        val isFav: Boolean,
        private val own: Boolean,
        val homepage: String?,
        val townId: Long?,
        val iconLink: String?) {
    companion object {
        /**
         * Null or empty text yields an empty list, and trailing empty pieces are dropped, so
         * "rock,pop," gives [rock, pop], while inner empty pieces stay.
         */
        private fun extractString(cursor: Cursor, index: Int): List<String> {
            val str = cursor.getString(index)
            return if (str != null && str.isNotEmpty()) {
                str.split(",".toRegex()).dropLastWhile { it.isEmpty() }
            } else {
                ArrayList()
            }
        }

        private fun extractLong(cursor: Cursor, index: Int): List<Long> {
            val str = cursor.getString(index)
            return if (str != null && str.isNotEmpty()) {
                // Each piece is parsed with toLong, which throws NumberFormatException on any
                // non-numeric or inner empty piece.
                str.split(",".toRegex())
                        .dropLastWhile { it.isEmpty() }
                        .map { it.toLong() }
            } else {
                ArrayList()
            }
        }

        /**
         * Column positions are fixed, and the favourite and own flag columns count as true for any
         * value above zero.
         */
        fun extract(cursor: Cursor) = FullStationExtract(
                cursor.getLong(0),
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getString(4),
                cursor.getString(5),
                cursor.getLong(6),
                extractString(cursor, 7),
                extractString(cursor, 8),
                extractLong(cursor, 9),
                cursor.getInt(10) > 0,
                cursor.getInt(11) > 0,
                cursor.getString(12),
                cursor.getLong(13),
                cursor.getString(14))
    }
}
