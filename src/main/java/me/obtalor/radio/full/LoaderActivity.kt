/*
 * Startup screen that holds back the main activity until a first sync has been recorded. If the
 * "synced-v2" preference is non-zero, it forwards at once. Otherwise it shows a progress bar, a
 * retry icon and a text view. While started, it listens for a local broadcast and reacts to
 * Syncer's current state: loading shows the spinner, idle or finished move on to the main
 * activity, and error shows the retry icon and text. Tapping retry calls Syncer.startSync.
 */
package me.obtalor.radio.full

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.preference.PreferenceManager
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import me.obtalor.ui.activity.BaseActivity

class LoaderActivity : BaseActivity() {


    private var progressBar: ProgressBar? = null

    private var sync: ImageView? = null

    private var text: TextView? = null

    /**
     * The broadcast's contents are ignored; the state is read from Syncer's holder when the
     * broadcast arrives.
     */
    private val onChange = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            this@LoaderActivity.onStateChanged(Syncer.SynHolder.get().state)
        }
    }

    /**
     * The !! accesses rely on onCreate having bound the views. That happens whenever the receiver
     * is registered, because onStart skips registration once the activity is finishing.
     */
    private fun onStateChanged(state: Syncer.LoadingState) {
        when (state) {
            Syncer.LoadingState.LOADING -> {
                progressBar!!.visibility = View.VISIBLE
                sync!!.visibility = View.GONE
                text!!.visibility = View.GONE
            }
            Syncer.LoadingState.IDLE -> {
                progressBar!!.visibility = View.GONE
                sync!!.visibility = View.GONE
                text!!.visibility = View.GONE

                progressBar!!.visibility = View.GONE
                sync!!.visibility = View.GONE
                text!!.contentDescription = "finished"

                this.startMain()
            }

            Syncer.LoadingState.FINISHED -> {
                progressBar!!.visibility = View.GONE
                sync!!.visibility = View.GONE
                text!!.contentDescription = "finished"
                this.startMain()
            }
            Syncer.LoadingState.ERROR -> {
                progressBar!!.visibility = View.GONE
                sync!!.visibility = View.VISIBLE
                text!!.visibility = View.VISIBLE
            }
        }

    }

    private fun onSync() {
        Syncer.startSync(this)
    }

    private fun startMain() {
        // The target class comes from BaseApplication's getMain; in FullApp it is MainActivity.
        startActivity(Intent(this, (this.application as BaseApplication).main))
        // Finishing removes the loader from the back stack, so Back from the main screen does not
        // return here.
        this.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A stored value of 0, which is also the default, means no sync has been recorded, so the
        // loader UI is shown.
        if (PreferenceManager.getDefaultSharedPreferences(this).getLong("synced-v2", 0)  != 0L) {
            this.startMain()
        }else {
            setContentView(me.obtalor.minimalradio.genre.italo_disco.R.layout.activity_loader)
            progressBar = findViewById(R.id.progress)
            sync = findViewById(R.id.sync)
            text = findViewById(R.id.text)
            sync!!.setOnClickListener { this.onSync() }

        }
    }

    override fun onStart() {
        super.onStart()
        // isFinishing is true when onCreate already forwarded to the main activity, so no receiver
        // is registered in that case.
        if (!isFinishing) LocalBroadcastManager.getInstance(this).registerReceiver(onChange, IntentFilter("me.sampledev.minimalradio.msg.SYNCED"))
    }

    override fun onStop() {
        super.onStop()
        // Unregistering in onStop means state changes are only handled while the activity is
        // visible.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onChange)
    }

}
