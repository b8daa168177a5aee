/*
 * Fills the song rows of a Cursor-backed list. Each row becomes a SongExtract, and bind turns it
 * into an equalizer indicator, a title and artist, a time or date stamp, and a favorite toggle.
 * The current song id and the playing state are read from the shared AppState, so a row shows them
 * only as of its last binding. Ad rows take their view from AdWrapper, and the ad placement
 * strategy is a NoOpStrategy made on first request. A favorite tap changes the icon at once and
 * leaves storing the change to the SongCallback.
 */
package me.obtalor.radio.full.fragments.player

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.text.SimpleDateFormat
import java.util.Calendar
import me.obtalor.minimalradio.genre.italo_disco.R
import me.obtalor.radio.full.AdWrapper
import me.obtalor.radio.full.BaseApplication
import me.obtalor.radio.full.extract.SongExtract
import me.obtalor.radio.full.fragments.SongCallback
import me.obtalor.radio.full.players.PlayerState
import me.obtalor.radio.full.state.AppState
import me.obtalor.radio.full.util.Optional
import me.obtalor.radio.full.viewholders.AdViewHolder
import me.obtalor.radio.full.viewholders.SongViewHolder
import me.obtalor.ui.adapter.BaseAdapter
import me.obtalor.ui.adapter.BaseViewHolder
import me.obtalor.ui.adplace.AdPlaceStrategy
import me.obtalor.ui.adplace.NoOpStrategy
import me.obtalor.ui.recyler.ColumnCalculator

class SongAdapter(
    context: Context,
    calculator: ColumnCalculator,
    private val callback: SongCallback
) : BaseAdapter<SongViewHolder, BaseViewHolder, SongExtract>(context, R.layout.item_song, calculator) {

    /**
     * Both formatters use the default locale and time zone. bind uses the short one for songs
     * created today, so a song from an earlier day also shows the day and the month name.
     */
    private val timeFormat = SimpleDateFormat("HH:mm")
    private val dayFormat = SimpleDateFormat("HH:mm dd. MMMM")

    /**
     * The strategy is created on the first call and reused after that, so the result is always the
     * same NoOpStrategy.
     */
    override fun getAdPlaceStrategy(): AdPlaceStrategy {
        if (strategy == null) strategy = NoOpStrategy()
        return strategy!!
    }

    private var strategy: AdPlaceStrategy? = null

    override fun extract(cursor: Cursor): SongExtract {
        return SongExtract.extractSingle(cursor)
    }

    override fun createItem(view: View): SongViewHolder {
        return SongViewHolder(view)
    }

    override fun createAdViewHolder(parent: ViewGroup, inflater: LayoutInflater): AdViewHolder {
        val vh = AdViewHolder(inflater.inflate(R.layout.item_ad, parent, false))
        // The ad view is added only when AdWrapper returns one; otherwise the row keeps the empty
        // item_ad layout.
        val container = AdWrapper.INSTANCE.getListAd(context, parent)
        if (container != null) {
            vh.adContainer.addView(container)
        }
        return vh
    }

    override fun bind(viewHolder: SongViewHolder, songExtract: SongExtract, cursor: Cursor, position: Int) {
        // Only the row whose id matches the song in AppState shows the equalizer. Under the
        // automator flag it is drawn static; otherwise it animates while playing and stops when
        // not. Other rows stop the bars before hiding them, because a recycled holder can still be
        // animating from an earlier binding.
        if (songExtract.id == AppState.INSTANCE.songId.value) {
            if (BaseApplication.IS_AUTOMATOR) {
                viewHolder.eq.staticView()
            } else if (AppState.INSTANCE.state == PlayerState.PLAYING) {
                viewHolder.eq.animateBars()
            } else {
                viewHolder.eq.stopBars()
            }
            viewHolder.eq.visibility = View.VISIBLE
        } else {
            viewHolder.eq.stopBars()
            viewHolder.eq.visibility = View.GONE
        }
        // When the name can't be split, the whole name becomes the title and the subtitle is
        // hidden, so no artist from a recycled row is left showing.
        val title = TitleParse.Companion!!.parse(songExtract.name)
        if (title.isSuccess) {
            viewHolder.title.text = title.song
            viewHolder.subtitle.text = title.artist
            viewHolder.subtitle.visibility = View.VISIBLE
        } else {
            viewHolder.title.text = songExtract.name
            viewHolder.subtitle.visibility = View.GONE
        }

        val cal = Calendar.getInstance()
        // created must be set, because a null value throws here.
        cal.timeInMillis = songExtract.created!!
        if (isToday(cal)) {
            viewHolder.date.text = timeFormat.format(cal.time)
        } else {
            viewHolder.date.text = dayFormat.format(cal.time)
        }
        if (songExtract.isFav()) {
            viewHolder.bookmark.setImageResource(R.drawable.ic_song_full)
        } else {
            viewHolder.bookmark.setImageResource(R.drawable.ic_song_empty)
        }
        // The description carries the favorite flag as text, for example "songfav - true".
        viewHolder.bookmark.contentDescription = "songfav - " + songExtract.isFav()

        // The listener keeps the extract from this binding, so isFav() gives the state as of bind
        // time. The icon flips to the opposite state at once, AppState's songFav is set only for
        // the current song, and storing the toggle is left to the callback with the song id.
        viewHolder.bookmark.setOnClickListener {
            if (songExtract.id == AppState.INSTANCE.songId.value) {
                AppState.INSTANCE.songFav = Optional(!songExtract.isFav())
            }
            if (!songExtract.isFav()) {
                viewHolder.bookmark.setImageResource(R.drawable.ic_song_full)
            } else {
                viewHolder.bookmark.setImageResource(R.drawable.ic_song_empty)
            }
            callback.onToggleSongFav(songExtract.id)
        }
    }

    private fun isToday(calendar: Calendar): Boolean {
        val today = Calendar.getInstance()
        // Both the year and the day of year must match, so the same calendar day in another year
        // does not count as today.
        return calendar[Calendar.YEAR] == today[Calendar.YEAR] && calendar[Calendar.DAY_OF_YEAR] == today[Calendar.DAY_OF_YEAR]
    }
}
