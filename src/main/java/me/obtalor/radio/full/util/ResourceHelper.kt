/*
 * Maps location and genre codes to drawable and string resources by building resource names at
 * runtime and looking them up in the package held in PACKAGE. When a code is null or no resource
 * matches, the id is 0 and the shared fallback helpers return a placeholder drawable or the
 * caller's fallback text. Image loading goes through Glide, with a placeholder drawable shown
 * until the image arrives. fetchLocalId asks the station content provider for the location row
 * matching the device's country code.
 */
package me.obtalor.radio.full.util

import android.content.Context
import android.database.Cursor
import android.support.annotation.DrawableRes
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import timber.log.Timber

import me.obtalor.common.LocalUtil
import me.obtalor.minimalradio.genre.italo_disco.R
import me.obtalor.radio.full.content.StationContentProvider
import me.obtalor.radio.full.extract.FullStationExtract
import me.obtalor.radio.full.extract.LocationCodeExtract

object ResourceHelper {

    /**
     * Every getIdentifier lookup here passes this as the default package, so it must name the
     * package whose resources are searched before any lookup runs.
     */
    var PACKAGE:String? = null;

    /**
     * The name is "gen_" plus the code with dashes turned into underscores, plus "_variant" when a
     * variant is given; e.g. code "de-by" with variant "small" looks up drawable gen_de_by_small.
     */
    fun locationIcon(context: Context, locationCode: String?, variant: String?): Int =
            getIconWithFallback(
                if (locationCode == null)
                    0
                else
                    context.resources.getIdentifier("gen_${locationCode.replace("-","_")}" + if (variant == null)"" else "_"+variant,
                            "drawable",
                            PACKAGE),
                R.drawable.ic_location_placeholder
        )

    /**
     * The string resource name is the location code itself, with no prefix and no dash
     * replacement.
     */
    fun locationText(context: Context, locationCode: String?, fallback: String): String =
            getStringWithFallback(context,
                if (locationCode == null)
                    0
                else
                    context.resources.getIdentifier(locationCode, "string", PACKAGE), fallback
        )

    fun genreIcon(context: Context, genreCode: String?, variant: String?): Int =
            getIconWithFallback(
                if (genreCode == null)
                    0
                else
                    context.resources.getIdentifier("gen_${genreCode.replace("-", "_")}" + if (variant == null)"" else "_"+variant, "drawable", PACKAGE),
                R.drawable.ic_genres_placeholder
        )

    /**
     * The name is "genre_" plus the code, with dashes kept as they are, unlike the drawable name
     * built in genreIcon.
     */
    fun genreText(context:Context, genreCode:String?, fallback:String): String =
            getStringWithFallback(context,
                if(genreCode == null)
                    0
                else
                    context.resources.getIdentifier("genre_$genreCode", "string", PACKAGE)
                , fallback)


    /**
     * The placeholder resource is loaded as a thumbnail request, so it shows while the URL is
     * still loading; the options are set as defaults on this view's request manager.
     */
    fun loadUrl(url: String, imageView: ImageView, @DrawableRes placeholderResource: Int, original: Boolean = false) {
        Timber.d("load ${url} original ${original}")
        var options = RequestOptions()
        // Int.MIN_VALUE requests the original image size
        if (original) options = options.override(Int.MIN_VALUE)

        Glide.with(imageView).setDefaultRequestOptions(options)
                .load(url)
                .thumbnail(Glide.with(imageView).load(placeholderResource))
                .into(imageView)
    }

    /**
     *  Load the icon from the station object
     */
    fun loadIcon(context: Context, station: FullStationExtract, imageView: ImageView) {
        // The order of preference is the station's own icon link at original size, then the
        // drawable for its first genre code, then the generic placeholder.
        if (station.iconLink != null)
            loadUrl(station.iconLink, imageView, R.drawable.ic_genres_placeholder, original = true)
        else if (station.genreCodes.isNotEmpty())
            imageView.setImageResource(genreIcon(context, station.genreCodes[0], null))
        else imageView.setImageResource(R.drawable.ic_genres_placeholder)
    }

    /**
     * A null URL hides the view entirely, and a non-null one makes it visible again, so recycled
     * views come back after being hidden.
     */
    fun loadListIcon(url: String?, imageView: ImageView) {

        if(url!=null) {
            loadUrl(url,imageView, R.drawable.ic_genres_placeholder)
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE)
        }

    }




    /**
     * getIdentifier returns 0 when no resource matches, and the null-code branches pass 0 too, so
     * 0 means use the fallback.
     */
    private fun getIconWithFallback(id:Int, fallback:Int):Int {
        return if(id==0) {
            fallback
        } else id
    }

    private fun getStringWithFallback(context: Context, id:Int, fallback:String):String
    {
        return if(id == 0) {
            fallback
        }
        else {
            context.getString(id)
        }
    }

    /**
     * Only the first row is read; with no rows the result stays null, and the cursor is closed in
     * both cases.
     */
    fun fetchLocalId(context: Context): LocationCodeExtract? {
        val countryCode = LocalUtil.getCountryCode(context)
        var location: LocationCodeExtract? = null
        // The country code is passed as the only selection argument.
        context.contentResolver.query(StationContentProvider.LOCATION_CODE_2_ID, null, null, arrayOf(countryCode), null)
                .let { cursor: Cursor ->
                    if (cursor.count > 0) {
                        cursor.moveToFirst()
                        location = LocationCodeExtract.Companion!!.extract(cursor, countryCode)
                    }
                    cursor.close()
                }
        return location
    }

}
