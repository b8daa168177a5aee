package me.obtalor.radio.full.util

import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker

import me.obtalor.radio.full.FullApp

/**
 * Sets the screen name on the tracker before sending, so the screen hit carries that name.
 */
fun Tracker.sendScreen(screen:String) {
    setScreenName(screen)
    send(HitBuilders.ScreenViewBuilder().build())
}

/**
 * Send an event to the analytics tracker
 *
 * @receiver the tracker
 * @param category   category of the event
 * @param action   action of the event
 * @param value   optional, value of this event with respect to the defined category and action.
 * @param label   optional, describes the item the action is performed on
 */
fun Tracker.sendEvent(category:String, action:String, value:Long?=null, label:String?=null) {
    val builder = HitBuilders.EventBuilder()
            .setAction(action)
            .setCategory(category)
    if(value!=null)
        builder.setValue(value)

    if(label!=null)
        builder.setLabel(label)
    // Events are built but dropped while FullApp.IS_TESTING is set, so test runs report nothing to
    // the tracker.
    if (!FullApp.IS_TESTING) {
        send(builder.build())
    }

}
