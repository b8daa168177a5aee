package me.obtalor.radio.full.util

import com.google.android.gms.analytics.e_2
import com.google.android.gms.analytics.h_2

import me.obtalor.radio.full.FullApp

/**
 * Sets the screen name on the tracker before sending, so the screen hit carries that name.
 */
fun h_2.sendScreen(screen:String) {
    a(screen)
    a(e_2.d_2().a())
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
fun h_2.sendEvent(category:String, action:String, value:Long?=null, label:String?=null) {
    val builder = e_2.a_2()
            .b(action)
            .a(category)
    if(value!=null)
        builder.a(value)

    if(label!=null)
        builder.c(label)
    // Events are built but dropped while FullApp.IS_TESTING is set, so test runs report nothing to
    // the tracker.
    if (!FullApp.IS_TESTING) {
        a(builder.a())
    }

}
