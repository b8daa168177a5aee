/*
 * Hosts the main screen. It registers five named states, each building its fragment in State.init,
 * and lets the bottom navigation switch between them with setState. The base class's
 * onPageSelected feeds position changes back into the navigation selection, and the ignoreNext
 * flag keeps that round trip from setting the state a second time. A sliding panel holds the
 * player footer: it is hidden while the player is inactive, collapsed when the player becomes
 * active, and collapsed on back press when expanded. Player changes are observed only between
 * onResume and onPause.
 */
package me.obtalor.radio.full

import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.view.MenuItem
import android.view.View

import io.reactivex.functions.Consumer

import com.google.android.gms.analytics.Tracker
import com.sothree.slidinguppanel.SlidingUpPanelLayout

import me.obtalor.common.Tupel
import me.obtalor.radio.full.fragments.CockpitFragment
import me.obtalor.radio.full.fragments.FeatureFragment
import me.obtalor.radio.full.fragments.RecordingListFragment
import me.obtalor.radio.full.fragments.RecordingScheduleFragment
import me.obtalor.radio.full.fragments.SongListFragment
import me.obtalor.radio.full.fragments.player.PlayerFooterFragment
import me.obtalor.radio.full.state.AppState
import me.obtalor.persistence.query.SongQuery
import me.obtalor.ui.activity.State
import me.obtalor.ui.fragment.BaseFragment

class MainActivity : HomeActivity(), SlidingUpPanelLayout.PanelSlideListener {


    private lateinit var track: Tracker
    /**
     * Created in onResume and disposed in onPause, so player changes are handled only while
     * resumed; it stays null until the first resume.
     */
    private var sub: io.reactivex.disposables.Disposable? = null
    /**
     * Calls findViewById on each access with no caching, so it only works once the layout
     * containing bottom_navigation is set.
     */
    val bnv: BottomNavigationView
        get() {
            return findViewById(R.id.bottom_navigation)
        }


    val slider: SlidingUpPanelLayout
        get() {
            return findViewById(R.id.sliding_layout)
        }

    private fun setHelpers() {
    }

    override fun getDefaultState(): String {
        return STATE_COCKPIT
    }

    /**
     * Each entry pairs a key from the companion object with a State whose init creates that
     * screen's fragment.
     */
    override fun getStates(): List<Tupel<String?, State>> {
        val stateList = ArrayList<Tupel<String?, State>>()
        stateList.add(Tupel(STATE_COCKPIT, object : State(true) {
            override fun init(): BaseFragment {
                return CockpitFragment.create()
            }

        }))

        stateList.add(Tupel(STATE_DISCOVER, object : State(true) {
            override fun init(): BaseFragment {
                return FeatureFragment.Companion!!.create()
            }

        }))

        stateList.add(Tupel(STATE_SONGS, object : State(true) {
            override fun init(): BaseFragment {
                return SongListFragment.Companion!!.create(SongQuery(null, null, true, null))
            }

        }))

        stateList.add(Tupel(STATE_RECORDING, object : State(true) {
            override fun init(): BaseFragment {
                return RecordingListFragment.Companion!!.create(null)
            }

        }))
        stateList.add(Tupel(STATE_RECORDING_SCHEDULE, object : State(true) {
            override fun init(): BaseFragment {
                return RecordingScheduleFragment.Companion!!.create()
            }

        }))
        return stateList
    }

    /**
     * Back on an expanded panel only collapses it and stops there. Collapsed, hidden or any other
     * panel state goes on to the default back handling.
     */
    override fun onBackPressed() {
        val panelState = slider.panelState
        if (panelState != null) {
            when (panelState) {
                SlidingUpPanelLayout.PanelState.EXPANDED -> {
                    slider.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
                    return
                }
                else -> {}
            }
        }

        super.onBackPressed()
    }

    // Init

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        track = FullApp.getTracker(this)

        bnv.setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {


            // Always returns true, so the tapped item is shown as selected even when the flag
            // below skips setState.
            override fun onNavigationItemSelected(item: MenuItem): Boolean {

                setHelpers()

                // selections triggered by onPageSelected are skipped once
                if (ignoreNext) {
                    ignoreNext = false
                } else {
                    when (item.itemId) {
                        R.id.action_cockpit -> {
                            setState(STATE_COCKPIT)
                        }
                        R.id.action_discover -> {
                            setState(STATE_DISCOVER)
                        }
                        R.id.action_song -> {
                            setState(STATE_SONGS)
                        }
                        R.id.action_recording -> {
                            setState(STATE_RECORDING)
                        }
                        R.id.action_recording_schedule -> {
                            setState(STATE_RECORDING_SCHEDULE)
                        }
                    }


                }
                return true
            }
        })

        // init runs first, then the panel listener is added, then the footer is looked up, and
        // finally the navigation is synced to position 0.
        init(savedInstanceState)
        slider.addPanelSlideListener(this)
        // footerFragment is lateinit; onPanelStateChanged needs it, and panel callbacks can only
        // arrive after slider.addPanelSlideListener(this) on the line above.
        footerFragment = fragmentManager.findFragmentById(R.id.footerPlayer) as PlayerFooterFragment
        // Selects the item for position 0 and raises ignoreNext, so the listener callback this
        // triggers does not call setState again.
        onPageSelected(0)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.setting -> {
                SettingActivity.Companion!!.start(this)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Set just before onPageSelected changes bnv.selectedItemId, and cleared by the next
     * navigation callback.
     */
    private var ignoreNext = false
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        timber.log.Timber.d("onPageSelected $position")
        setHelpers()
        ignoreNext = true
        // The !! throws if reverse has no key for this position. A key that matches no constant
        // selects item id 0.
        val id = reverse.get(position)!!
        bnv.selectedItemId = if (id == STATE_COCKPIT) {
            R.id.action_cockpit
        } else if (id == STATE_DISCOVER) {
            R.id.action_discover
        } else if (id == STATE_SONGS) {
            R.id.action_song
        } else if (id == STATE_RECORDING) {
            R.id.action_recording
        } else if (id == STATE_RECORDING_SCHEDULE) {
            R.id.action_recording_schedule
        } else {
            0
        }

    }


    override fun onPanelSlide(panel: View, slideOffset: Float) {
    }

    /**
     * Only COLLAPSED calls onCollaps. Every other new state, including EXPANDED and HIDDEN, calls
     * onShow. footerFragment must already be assigned by onCreate.
     */
    override fun onPanelStateChanged(panel: View, previousState: SlidingUpPanelLayout.PanelState, newState: SlidingUpPanelLayout.PanelState) {
        if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) footerFragment.onCollaps() else footerFragment.onShow()

    }

    override fun onPause() {
        super.onPause()
        sub?.dispose()
    }

    override fun onResume() {
        super.onResume()
        // Every emission from getPlayerViewChange is passed to onStationChange on the subscribing
        // thread.
        sub = AppState.INSTANCE.getPlayerViewChange().subscribe(Consumer { onStationChange(it) })
        setHelpers()
    }

    /**
     * An inactive player always hides the panel. An active player moves it from HIDDEN to
     * COLLAPSED, but leaves it alone if it is already COLLAPSED or EXPANDED, so a user's expanded
     * panel stays open.
     */
    fun onStationChange(view: AppState.PlayerView) {
        if (!view.state.isActive) {
            timber.log.Timber.d("hide panel")
            slider.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
        } else if (slider.panelState == SlidingUpPanelLayout.PanelState.HIDDEN) {
            timber.log.Timber.d("show panel")
            slider.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
        }

    }

    /**
     * Assigned in onCreate from the footerPlayer fragment; reading it before then throws.
     */
    lateinit private var footerFragment: PlayerFooterFragment


    /**
     * These keys name the states in getStates and are passed to setState and compared against
     * reverse in onPageSelected, so all three places must use the same strings.
     */
    companion object {
        val STATE_COCKPIT = "cockpit"
        val STATE_DISCOVER = "discover"
        val STATE_SONGS = "songs"
        val STATE_RECORDING_SCHEDULE = "recording_schedule"
        val STATE_RECORDING = "recording"
    }
}
