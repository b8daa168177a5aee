/*
 * Shows song details and hands a song off to music apps. A click builds an info dialog with
 * station, title and artist rows, plus buttons that send a play-from-search intent. click parses
 * the song name once with TitleParse and reuses that result for both the rows and the search
 * query. Each app button is wired only when its BaseApplication flag is set and is hidden
 * otherwise, while the "others" button is always wired. onToggleSongFav reads the stored SongBean
 * through the content provider, toggles it, writes it back and notifies observers of the songs
 * URI.
 */
package me.obtalor.radio.full.fragments

import android.app.SearchManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import android.support.annotation.StringRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog

import nl.littlerobots.cupboard.tools.provider.UriHelper
import nl.qbusict.cupboard.CupboardFactory

import me.obtalor.minimalradio.genre.italo_disco.R
import me.obtalor.radio.full.BaseApplication
import me.obtalor.radio.full.content.StationContentProvider
import me.obtalor.radio.full.entitiy.SongBean
import me.obtalor.radio.full.extract.SongExtract
import me.obtalor.radio.full.fragments.player.TitleParse

class SongHandler(private val context: Context, private val layoutInflater: LayoutInflater) : SongCallback {

    /**
     * Pairs a string resource used as the row label with the text shown beside it.
     */
    private class InfoItem(@param:StringRes val titleRef: Int, val content: String)


    override fun click(song: SongExtract) {
        val dialog = MaterialDialog.Builder(context)
            .title(R.string.label_info)
            .negativeText(android.R.string.cancel)
            .contentColor(R.color.primary_text)
            .customView(R.layout.dialog_song, true)
            .build()

        /**
         * Non-null here because the builder was given R.layout.dialog_song as its custom view.
         */
        val view = dialog.customView!!

        val items = ArrayList<InfoItem>()

        val station = song.stationName
        items.add(InfoItem(R.string.label_station, station))

        val title = TitleParse.Companion!!.parse(song.name)

        /**
         * A successful parse asserts that both song and artist are non-null. A failed parse falls
         * back to the raw name as the title, so the dialog gets either three rows or two.
         */
        if (title.isSuccess) {
            items.add(InfoItem(R.string.label_title, title.song!!))
            items.add(InfoItem(R.string.label_artist, title.artist!!))
        } else {
            items.add(InfoItem(R.string.label_title, song.name))
        }

        val infoContent = view.findViewById<ViewGroup>(me.obtalor.radio.full.R.id.dialog_content)

        for (item in items) {
            // The row is not attached during inflation, so infoContent supplies its layout params
            // and addView below attaches it.
            val row = layoutInflater.inflate(R.layout.dialog_item, infoContent, false)

            val titleView = row.findViewById<TextView>(android.support.v7.preference.R.id.title)
            titleView.setText(item.titleRef)

            val contentView = row.findViewById<TextView>(me.obtalor.radio.full.R.id.content)
            contentView.text = item.content
            infoContent.addView(row)
        }

        /**
         * For example, artist "A" and song "B" give "A - B", and a failed parse searches for the
         * unparsed name.
         */
        val query = if (title.isSuccess) String.format("%s - %s", title.artist, title.song) else song.name

        val spotify = view.findViewById<ViewGroup>(me.obtalor.radio.full.R.id.spotify)
        if (BaseApplication.SPOTIFY_INSTALLED) {
            spotify.setOnClickListener { startQuery(true, SongListFragment.Companion!!.getPACKAGE_SPOTIFY(), SongListFragment.Companion!!.getACTIVITY_SPOTIFY(), query, title) }
        } else {
            spotify.visibility = View.GONE
        }

        val play = view.findViewById<ViewGroup>(me.obtalor.radio.full.R.id.playmusic)
        if (BaseApplication.PLAY_INSTALLED) {
            play.setOnClickListener { startQuery(true, SongListFragment.Companion!!.getPACKAGE_PLAY(), SongListFragment.Companion!!.getACTIVITY_PLAY(), query, title) }
        } else {
            play.visibility = View.GONE
        }

        val youtube = view.findViewById<ViewGroup>(me.obtalor.radio.full.R.id.youtube)
        if (BaseApplication.YOUTUBE_INSTALLED) {
            youtube.setOnClickListener { startQuery(true, SongListFragment.Companion!!.getPACKAGE_YOUTUBE(), SongListFragment.Companion!!.getACTIVITY_YOUTUBE(), query, title) }
        } else {
            youtube.visibility = View.GONE
        }

        val others = view.findViewById<ViewGroup>(me.obtalor.radio.full.R.id.others)
        /**
         * Goes through the overload that sets no component, so the system picks among all apps
         * that handle the intent.
         */
        others.setOnClickListener { startQuery(query, title) }
        dialog.show()
    }

    private fun startQuery(query: String, title: TitleParse): Boolean {
        return startQuery(false, null, null, query, title)
    }

    // Sends a play-from-search intent, optionally aimed at a specific app's activity.
    private fun startQuery(explicit: Boolean, packageName: String?, activityName: String?, query: String, title: TitleParse): Boolean {
        val intent = Intent(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH)
        if (explicit) {
            // Explicit calls require non-null package and activity names, and !! throws if either
            // is missing.
            intent.component = ComponentName(packageName!!, activityName!!)
        }
        // Artist and title extras are added only when the parse succeeded, but the plain query
        // extra is always added as a fallback.
        intent.putExtra(MediaStore.EXTRA_MEDIA_FOCUS, MediaStore.Audio.Media.ENTRY_CONTENT_TYPE)
        if (title.isSuccess) {
            intent.putExtra(MediaStore.EXTRA_MEDIA_ARTIST, title.artist)
            intent.putExtra(MediaStore.EXTRA_MEDIA_TITLE, title.song)
        }
        intent.putExtra(SearchManager.QUERY, query)

        try {
            // Returns false when no activity resolves. The catch covers a resolved activity that
            // still fails to start, which also ends in false.
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
                return true
            }
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }

        return false
    }

    override fun onToggleSongFav(songId: Long?) {
        val songs = UriHelper.with(StationContentProvider.AUTHORITY)
            .getUri(SongBean::class.java)
        // Looks the song up by songId on the songs URI, then the put below writes the toggled
        // state back to the same URI.
        val bean = CupboardFactory.cupboard().withContext(context).get(songs, SongBean(songId))
        bean.toggle()
        CupboardFactory.cupboard().withContext(context).put(songs, bean)

        // Observers of SONGS are told to reload so that favourite markers refresh.
        context.contentResolver.notifyChange(StationContentProvider.SONGS, null)
    }
}
