package me.obtalor.radio.full.fragments;

import c.d.b.j_2;

import com.afollestad.materialdialogs.b_2;
import com.afollestad.materialdialogs.f_2;

/**
 * The positive-button callback of the stop dialog; it ends playback through the owning handler.
 */
final class StopConfirmListener implements f_2.j_2 {
   final StopListener listener;

   StopConfirmListener(StopListener listener) {
      this.listener = listener;
   }

   @Override
   public final void onClick(f_2 dialog, b_2 action) {
      // Both arguments are checked for null even though neither is used.
      j_2.b(dialog, "<anonymous parameter 0>");
      j_2.b(action, "<anonymous parameter 1>");
      this.listener.handler.onStreamStopConfirmed$full_release();
   }
}
