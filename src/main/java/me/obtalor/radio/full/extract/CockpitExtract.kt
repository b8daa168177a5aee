/*
 * Represents one search suggestion row whose integer mode selects its icon, its label and what a
 * tap opens. Instances are built from a five-column cursor row or rebuilt from a Parcel. Modes 2
 * and 3 resolve the icon and label through ResourceHelper using code, and name is passed in for
 * the label.
 */
package me.obtalor.radio.full.extract

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion

import me.obtalor.minimalradio.genre.italo_disco.R
import me.obtalor.persistence.query.FilterConfig
import me.obtalor.radio.full.StationDetailActivity
import me.obtalor.radio.full.StationFilterActivity
import me.obtalor.radio.full.util.ResourceHelper

@SuppressLint("ParcelCreator")
data class CockpitExtract(val mode: Int, val id: Long, val name: String, val code: String?, val icon: String?): BaseExtract(), SearchSuggestion {
    companion object {
        /**
         * Columns must come in the order mode, id, name, code, icon, matching the constructor.
         */
        fun extractSingle(cursor: Cursor): CockpitExtract = CockpitExtract(cursor.getInt(0), cursor.getLong(1), cursor.getString(2), cursor.getString(3), cursor.getString(4))

        @JvmField
        val CREATOR = object: Parcelable.Creator<CockpitExtract> {
            // Fields are read back in the order writeToParcel writes them, and name is asserted
            // non-null because it is written from a non-null property.
            override fun createFromParcel(source: Parcel): CockpitExtract = CockpitExtract(source.readInt(), source.readLong(), source.readString()!!, source.readString(), source.readString())

            override fun newArray(size: Int): Array<CockpitExtract?> = arrayOfNulls(size)
        }
    }

    override fun getBody(): String = name

    /**
     * Mode 1 gets a song placeholder and mode 4 the launcher icon, while any unknown mode returns
     * 0 as no resource.
     */
    fun getIconResource(context: Context): Int = when(mode) {
        1 -> R.drawable.ic_song_placeholder
        2 -> ResourceHelper.locationIcon(context, code, null)
        3 -> ResourceHelper.genreIcon(context, code, null)
        4 -> R.drawable.ic_launcher
        else -> 0
    }

    fun getString(context: Context): String = when(mode) {
        2 -> ResourceHelper.locationText(context, code, name)
        3 -> ResourceHelper.genreText(context, code, name)
        else -> name
    }

    override fun describeContents(): Int = 0

    /**
     * This write order must stay in step with createFromParcel, or fields would be read into the
     * wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(mode)
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(code)
        parcel.writeString(icon)
    }

    /**
     * Only modes 2 to 4 navigate: location and genre open a filtered station list titled by
     * getString, and mode 4 opens station details by id.
     */
    fun onClick(context: Context) {
        when(mode) {
            2 -> StationFilterActivity.Companion!!.start(context, FilterConfig.geo(id), getString(context))
            3 -> StationFilterActivity.Companion!!.start(context, FilterConfig.genre(id), getString(context))
            4 -> StationDetailActivity.Companion!!.start(context, id)
        }
    }
}
