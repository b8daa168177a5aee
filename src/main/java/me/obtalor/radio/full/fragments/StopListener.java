package me.obtalor.radio.full.fragments;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.afollestad.materialdialogs.MaterialDialog;

import me.obtalor.minimalradio.genre.italo_disco.R;

/**
 * Handles the stop button, and the non-pausable playing case, by asking before stopping.
 */
final class StopListener extends Lambda<MaterialDialog> implements Function0<MaterialDialog> {
   final PlayerHandler handler;

   StopListener(PlayerHandler handler) {
      super(0);
      this.handler = handler;
   }

   // Shows a confirmation dialog before stopping the stream.
   @Override
   public final MaterialDialog invoke() {
      // android.R.string.cancel is the platform string id passed as the negative button label; only a
      // positive-button confirmation reaches the stop callback.
      return (new MaterialDialog.Builder(this.handler.getContext()))
         .content(R.string.confirm_stop)
         .positiveText(R.string.action_stop)
         .positiveColorRes(R.color.primary_text)
         .negativeText(android.R.string.cancel)
         .negativeColorRes(R.color.primary_text)
         .onPositive(new StopConfirmListener(this))
         .show();
   }
}
