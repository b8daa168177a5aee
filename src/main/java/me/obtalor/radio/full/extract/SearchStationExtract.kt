/*
 * Turns search-result cursor rows of id and name into suggestion items for the floating search
 * view, with the station name as the suggestion text. The items are Parcelable, and writeToParcel
 * and Creator must agree on the field order.
 */
package me.obtalor.radio.full.extract

import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion

data class SearchStationExtract(val id: Long, val name : String) : SearchSuggestion  {
    companion object {
        @JvmField
        val CREATOR = Creator()

        /**
         * Reads from the cursor's current position to the end, calling extractSingle for each row,
         * where column 0 is the id and column 1 the name.
         */
        fun extract(cursor: Cursor): List<SearchStationExtract> {
            var stations = mutableListOf<SearchStationExtract>()
            while (cursor.moveToNext()) {
                var station = extractSingle(cursor)
                stations.add(station)
            }

            return stations
        }

        fun extractSingle(cursor: Cursor) : SearchStationExtract {
            val id = cursor.getLong(0)
            val name = cursor.getString(1)
            return SearchStationExtract(id, name)
        }
    }

    override fun getBody(): String {
        return name
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order written here, id as a long and then name as a string, must match the reads in
     * createFromParcel, or the values come back shifted.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
    }

    class Creator : Parcelable.Creator<SearchStationExtract> {
        override fun createFromParcel(parcel: Parcel): SearchStationExtract {
            return SearchStationExtract(parcel.readLong(), parcel.readString())
        }

        override fun newArray(size: Int): Array<SearchStationExtract?> {
            return arrayOfNulls(size)
        }
    }
}
