package me.obtalor.radio.full.fragments

import timber.log.Timber

/**
 * Logs the message as an error through Timber.
 */
fun log_e(msg: String) {
    // Timber drops the message unless a Tree is planted.
    Timber.e(msg)
}
