package me.obtalor.radio.full.rx;

/**
 * The error a picker emits when the user cancels it.
 */
public class AbortError extends Exception {
}
