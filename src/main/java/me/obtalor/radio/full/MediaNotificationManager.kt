/*
 * Keeps one media notification in step with the app's player state and turns taps on its buttons
 * back into player commands. The constructor makes a broadcast PendingIntent for each button
 * action and registers itself for those actions. It also creates the channel on Android O and
 * later, clears old notifications, and subscribes update to AppState.playerViewChange. Each
 * emission either shuts the service down, or builds a NotificationHolder and starts foreground, or
 * refreshes the existing holder and re-posts it. The notification field carries the current holder
 * from one update to the next, and onReceive forwards button taps to the service or AppState.
 */
package me.obtalor.radio.full

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.PendingIntent.FLAG_CANCEL_CURRENT
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.support.v4.content.res.ResourcesCompat
import android.view.View
import android.widget.RemoteViews
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.NotificationTarget
import io.reactivex.functions.Consumer
import me.obtalor.minimalradio.genre.italo_disco.R
import me.obtalor.radio.full.fragments.player.TitleParse
import me.obtalor.radio.full.players.PlayerState
import me.obtalor.radio.full.players.StreamType
import me.obtalor.radio.full.state.AppState
import me.obtalor.radio.full.state.AppState.PlayerView
import me.obtalor.radio.full.util.Optional

class MediaNotificationManager(private val mService: MusicService) : BroadcastReceiver() {

    /**
     * All seven share REQUEST_CODE, but their Intents differ in action, so each is a separate
     * PendingIntent; FLAG_CANCEL_CURRENT replaces any earlier one with the same action.
     */
    private val errorIntent: PendingIntent
    private val bufferingIntent: PendingIntent
    private val pauseIntent: PendingIntent
    private val playIntent: PendingIntent
    private val stopIntent: PendingIntent
    private val favIntent: PendingIntent
    private val unfavIntent: PendingIntent

    /**
     * Null makes the next active state create a fresh holder and call startForeground; otherwise
     * update only rewrites this holder's views.
     */
    private var notification: NotificationHolder? = null

    private val mNotificationManager: NotificationManager

    /**
     * hasSong is true whenever the stream title is non-blank, and it decides whether the favourite
     * button is shown.
     */
    data class NotificationTexts(val title: String, val subtitle: String?, val hasSong: Boolean)

    init {
        val pkg = mService.packageName
        stopIntent = PendingIntent.getBroadcast(
                mService,
                REQUEST_CODE,
                Intent(ACTION_STOP).setPackage(pkg),
                FLAG_CANCEL_CURRENT
        )
        playIntent = PendingIntent.getBroadcast(
                mService,
                REQUEST_CODE,
                Intent(ACTION_PLAY).setPackage(pkg),
                FLAG_CANCEL_CURRENT
        )
        pauseIntent = PendingIntent.getBroadcast(
                mService,
                REQUEST_CODE,
                Intent(ACTION_PAUSE).setPackage(pkg),
                FLAG_CANCEL_CURRENT
        )
        errorIntent = PendingIntent.getBroadcast(
                mService,
                REQUEST_CODE,
                Intent(ACTION_ERROR).setPackage(pkg),
                FLAG_CANCEL_CURRENT
        )
        bufferingIntent = PendingIntent.getBroadcast(
                mService,
                REQUEST_CODE,
                Intent(ACTION_BUFFERING).setPackage(pkg),
                FLAG_CANCEL_CURRENT
        )
        favIntent = PendingIntent.getBroadcast(
                mService,
                REQUEST_CODE,
                Intent(ACTION_FAV_SONG).setPackage(pkg),
                FLAG_CANCEL_CURRENT
        )
        unfavIntent = PendingIntent.getBroadcast(
                mService,
                REQUEST_CODE,
                Intent(ACTION_UNFAV_SONG).setPackage(pkg),
                FLAG_CANCEL_CURRENT
        )

        /**
         * Matches the actions of the intents above, so taps on the buttons arrive in onReceive.
         */
        val filter = IntentFilter()
        filter.addAction(ACTION_STOP)
        filter.addAction(ACTION_PAUSE)
        filter.addAction(ACTION_PLAY)
        filter.addAction(ACTION_ERROR)
        filter.addAction(ACTION_BUFFERING)
        filter.addAction(ACTION_FAV_SONG)
        filter.addAction(ACTION_UNFAV_SONG)
        mService.registerReceiver(this, filter)

        mNotificationManager = mService.getSystemService(Service.NOTIFICATION_SERVICE) as NotificationManager
        val channelName = mService.getString(R.string.title_channel)
        /**
         * Channels exist only from API 26; on older releases the channel id passed to the builder
         * has no effect.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(
                    NotificationChannel(
                            CHANNEL_ID,
                            channelName,
                            NotificationManager.IMPORTANCE_LOW))
        }

        /**
         * Removes any notification left from an earlier run before the first update posts a new
         * one.
         */
        mNotificationManager.cancelAll()
        /**
         * The subscription is stored in the service's disposables; from here on each player view
         * emission drives update.
         */
        mService.getDisposables().add(AppState.INSTANCE.playerViewChange.subscribe(Consumer(::update)))
    }

    /**
     * With a null or blank title the lines are station name over town and hasSong is false.
     * Otherwise a successful TitleParse gives song over artist, and a failed parse gives the raw
     * title over station name. Station must be non-null or the !! throws.
     */
    private fun buildTexts(ps: PlayerView): NotificationTexts {
        val station = ps.station.value!!
        return if (ps.title.value.isNullOrBlank()) {
            NotificationTexts(station.name, station.town, false)
        } else {
            val title = ps.title.value
            val parsed = TitleParse.Companion!!.parse(title!!)
            if (parsed.isSuccess) {
                NotificationTexts(parsed.song!!, parsed.artist, true)
            } else {
                NotificationTexts(title, station.name, true)
            }
        }
    }

    /**
     * target is read on every call; SINGLE_TOP reuses the activity if it is already on top instead
     * of stacking a copy.
     */
    private fun createContentIntent(): PendingIntent {
        val openUI = Intent(mService, target)
        openUI.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        return PendingIntent.getActivity(mService, REQUEST_CODE, openUI, PendingIntent.FLAG_CANCEL_CURRENT)
    }

    /**
     * Ongoing is set only here, so it keeps the value from the state at creation until a new
     * holder is built. updateViews writes into the same RemoteViews the built notification holds,
     * so the first startForeground already shows the current texts.
     */
    private fun createNotification(ps: PlayerView): NotificationHolder {
        val viewsBig = RemoteViews(mService.packageName, R.layout.player_notification)
        val viewsSmall = RemoteViews(mService.packageName, R.layout.player_notification_small)

        var notificationBuilder = NotificationCompat.Builder(mService, CHANNEL_ID)
                .setOnlyAlertOnce(true)
                .setColor(ResourcesCompat.getColor(mService.resources, R.color.notification_bg, null))
                .setChannelId (CHANNEL_ID)
                .setSmallIcon (R.drawable.ic_radio)
                .setContentIntent(createContentIntent())
                .setOngoing(ps.state == PlayerState.PLAYING)
                .setChannelId(CHANNEL_ID)
                .setCustomContentView(viewsSmall)
                .setCustomBigContentView(viewsBig)

        val notification = notificationBuilder.build()
        val holder = NotificationHolder(viewsBig, viewsSmall, notification)
        updateViews(holder, ps)
        return holder
    }

    private fun update(ps: PlayerView) {
        val mustStartForeground = ps.state.isActive
        when (ps.state) {
            PlayerState.IDLE -> {
                // nothing to do while idle
            }
            // Service shutdown sequence, ending with the state reset to IDLE, so a later emission
            // takes the idle branch.
            PlayerState.STOPPED -> {
                timber.log.Timber.d("stop because state is ${ps.state}")
                mService.onStop()
                mService.stopForeground(true)
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered, for example on a second STOPPED emission.
                try {
                    mService.unregisterReceiver(this)
                } catch (e: IllegalArgumentException) {
                    // probably already unregistered it
                }
                mService.stopSelf()
                AppState.INSTANCE.setState(PlayerState.IDLE)
            }
            else -> {
                // startService puts the service in the started state before startForeground
                // promotes it with the new holder's notification.
                if (mustStartForeground && notification == null) {
                    mService.startService(Intent(mService.applicationContext, MusicService::class.java))

                    notification = createNotification(ps)
                    mService.startForeground(NOTIFICATION_ID, notification!!.notification)
                } else {
                    // Re-posting under the same NOTIFICATION_ID replaces the shown notification in
                    // place.
                    if (notification != null) {
                        updateViews(notification!!, ps)
                        mNotificationManager.notify(NOTIFICATION_ID, notification!!.notification)
                    }
                    // For any state whose isActive is false, the notification stays visible but
                    // leaves foreground. Clearing the holder makes the next active state rebuild
                    // it and call startForeground again.
                    if (!mustStartForeground) {
                        mService.stopForeground(false)
                        notification = null
                    }
                }
            }
        }
    }

    private fun updateViews(holder: NotificationHolder, ps: PlayerView) {
        val texts = buildTexts(ps)
        val streamInfo = ps.info.value
        holder.setTitle(texts.title)
        holder.setSubTitle(texts.subtitle)
        // The button is hidden only for an HLS stream that is PLAYING. The same stream when PAUSED
        // shows it, and so does a null info.
        val showPlayPause = streamInfo == null || streamInfo.type != StreamType.HLS || ps.state != PlayerState.PLAYING
        // PLAYING shows pause, PAUSED shows play, and BUFFERING a sync icon; any other state gets
        // the info icon. The buffering and error actions match no branch in onReceive, so tapping
        // in those states does nothing.
        val (playResourceId, playPendingIntent) = when (ps.state) {
            PlayerState.PLAYING -> R.drawable.ic_pause to pauseIntent
            PlayerState.PAUSED -> R.drawable.ic_play to playIntent
            PlayerState.BUFFERING -> R.drawable.ic_sync_black_24dp to bufferingIntent
            else -> R.drawable.ic_info to errorIntent

        }
        holder.initPlayPause(showPlayPause, playPendingIntent, playResourceId)
        holder.initStop(stopIntent)
        // A null favourite value counts as not favourite; the button sends the opposite action, so
        // each tap toggles.
        val isFav = ps.isSongFav.value == true
        holder.initSongs(texts.hasSong, isFav, if (isFav) {
            unfavIntent
        } else {
            favIntent
        })
        // A null icon link hides the icon rather than loading anything.
        holder.loadIcon(mService, ps.station.value?.iconLink)
    }

    /**
     * Taps arrive as broadcasts. Stop, pause and play call the service, and the favourite actions
     * set AppState, whose next emission redraws the icon.
     */
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            ACTION_STOP -> mService.stopTrack()
            ACTION_PAUSE -> mService.pause()
            ACTION_PLAY -> mService.resume()
            ACTION_FAV_SONG -> AppState.INSTANCE.setSongFav(Optional(true))
            ACTION_UNFAV_SONG -> AppState.INSTANCE.setSongFav(Optional(false))
        }
    }


    /**
     * Wraps the expanded and collapsed layouts with the notification built from them; each setter
     * applies the same change to both layouts.
     */
    data class NotificationHolder(
            private val viewsBig: RemoteViews,
            private val viewsSmall: RemoteViews,
            val notification: Notification) {

        fun getAllViews(): Array<RemoteViews> {
            return arrayOf<RemoteViews>(viewsBig, viewsSmall)
        }

        @SuppressLint("SetTextI18n")
        fun setTitle(title: String) {
            timber.log.Timber.d("set title $title")
            for (v in getAllViews()) {
                v.setTextViewText(R.id.title, title)
            }
        }

        @SuppressLint("SetTextI18n")
        fun setSubTitle(text: String?) {
            timber.log.Timber.d("set subtitle $text")
            // A null subtitle, such as a town missing from the station, is passed on as is.
            for (v in getAllViews()) v.setTextViewText(R.id.subtitle, text)
        }


        fun initStop(intent: PendingIntent) {
            for (v in getAllViews()) {
                v.setImageViewResource(R.id.stopStream, R.drawable.ic_stop_black_24dp)
                v.setOnClickPendingIntent(R.id.stopStream, intent)
                v.setViewVisibility(R.id.stopStream, View.VISIBLE)
            }
        }

        /**
         * isFull picks the filled icon; with no song the button is GONE and its click intent is
         * left unchanged.
         */
        fun initSongs(hasSong: Boolean, isFull: Boolean, pendingIntent: PendingIntent) {
            for (v in getAllViews()) {
                if (hasSong) {
                    val icon = if (isFull) R.drawable.ic_song_full else R.drawable.ic_song_empty
                    v.setImageViewResource(R.id.songFav, icon)
                    v.setOnClickPendingIntent(R.id.songFav, pendingIntent)
                    v.setViewVisibility(R.id.songFav, View.VISIBLE)
                } else {
                    v.setViewVisibility(R.id.songFav, View.GONE)
                }
            }
        }

        /**
         * Visibility, image and click intent are set together, so a button shown again never keeps
         * the previous state's action.
         */
        fun initPlayPause(visible: Boolean, intent: PendingIntent, drawableId: Int) {
            for (v in getAllViews()) {
                v.setViewVisibility(R.id.playPause, if (visible) View.VISIBLE else View.GONE)
                v.setImageViewResource(R.id.playPause, drawableId)
                v.setOnClickPendingIntent(R.id.playPause, intent)
            }
        }

        /**
         * Glide loads the bitmap asynchronously, one load per layout. NotificationTarget then puts
         * it into the icon view and re-posts the notification under NOTIFICATION_ID. INVISIBLE
         * keeps the icon's space in the layout.
         */
        fun loadIcon(context: Context, url: String?) {
            for (v in getAllViews()) {
                if (url == null) {
                    v.setViewVisibility(R.id.icon, View.INVISIBLE)
                } else {
                    v.setViewVisibility(R.id.icon, View.VISIBLE)
                    val target = NotificationTarget(
                            context,
                            R.id.icon,
                            v,
                            notification,
                            NOTIFICATION_ID
                    )
                    Glide.with(context).asBitmap().load(url).into(target)
                }
            }
        }
    }

    companion object {

        /**
         * Activity class opened by the content intent; it is read each time a notification is
         * built.
         */
        var target: Class<*>? = null
        private val REQUEST_CODE = 100
        /**
         * Used by startForeground, notify and NotificationTarget alike, so all three act on the
         * same notification.
         */
        private val NOTIFICATION_ID = 412
        private val CHANNEL_ID = "player_channel"

        private val ACTION_STOP = "com.example.minimalradio.genre.italo_disco.stop"
        private val ACTION_PAUSE = "com.example.minimalradio.genre.italo_disco.pause"
        private val ACTION_PLAY = "com.example.minimalradio.genre.italo_disco.play"
        private val ACTION_ERROR = "com.example.minimalradio.genre.italo_disco.error"
        private val ACTION_BUFFERING = "com.example.minimalradio.genre.italo_discobuffering"
        private val ACTION_FAV_SONG = "com.example.minimalradio.genre.italo_discofavsong"
        private val ACTION_UNFAV_SONG = "com.example.minimalradio.genre.italo_discounfavsong"

    }
}
