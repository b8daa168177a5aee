/*
 * Sets up application-wide state when the process starts. onCreate reads a system setting into
 * IS_TESTING, gets the GoogleAnalytics instance, initializes IapManager and hides ads if it
 * reports the user as ad-free. A single analytics tracker is created on first request and shared
 * through the companion's getTracker. Because sAnalytics is lateinit, getDefaultTracker needs
 * onCreate to have run first.
 */
package me.obtalor.radio.full

import android.content.Context
import android.provider.Settings
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import me.obtalor.minimalradio.genre.italo_disco.R
import java.text.DateFormat

class FullApp : BaseApplication() {


    private lateinit var sAnalytics: GoogleAnalytics

    private var sTracker: Tracker? = null

    companion object {
        var IS_TESTING = false
        val TIME_FORMAT: DateFormat = DateFormat.getTimeInstance()
        val DATE_FORMAT: DateFormat = DateFormat.getDateInstance()


        /**
         * The cast succeeds only when the process's Application class is FullApp; any other class
         * throws ClassCastException.
         */
        fun getTracker(context: Context): Tracker = (context.applicationContext as FullApp).getDefaultTracker()
    }

    override fun isDebug(): Boolean = false

    override fun getPackage(): String = "me.sampledev.minimalradio.genre.italo_disco"

    override fun shouldShowAd(): Boolean = true

    override fun getMain(): Class<*> = MainActivity::class.java
    override fun onCreate() {
        super.onCreate()
        // Comparing with the literal first yields false when the setting is absent (null), so only
        // the exact string "true" turns testing on.
        IS_TESTING =  "true" == Settings.System.getString( contentResolver, "firebase.test.lab" )

        sAnalytics = GoogleAnalytics.getInstance(this)

        // init must come before isAddFree, since IapManager's prefs is lateinit and reading it
        // earlier throws.
        IapManager.init(this)
        if (IapManager.isAddFree()) {
            AdWrapper.INSTANCE.hideAds()
        }



    }

    /**
     * Synchronized so two threads asking at once cannot each build a tracker; the first call
     * creates and configures it, and later calls return that same instance.
     */
    @Synchronized
    fun getDefaultTracker(): Tracker {
        if (sTracker == null) {
            sTracker = sAnalytics.newTracker(R.xml.global_tracker)
            sTracker!!.setAppId("me.sampledev.minimalradio.genre.italo_disco")
            sTracker!!.setAppName("genre_italo_disco")
            sTracker!!.setScreenName("genre_italo_disco - 4.0")





        }
        return sTracker!!
    }

    override fun isAutomator(): Boolean = BuildConfig.IS_AUTOMATOR

    override fun getTarget(): Class<*> = MainActivity::class.java
}
