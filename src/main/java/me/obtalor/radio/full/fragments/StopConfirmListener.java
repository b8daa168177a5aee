/*
 * Positive-button callback for the stop dialog built by StopListener: it requires non-null dialog
 * and action arguments, ignores them, and asks the owning PlayerHandler to stop the stream.
 */
package me.obtalor.radio.full.fragments;

import kotlin.jvm.internal.Intrinsics;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class StopConfirmListener implements MaterialDialog.SingleButtonCallback {
   final StopListener listener;

   StopConfirmListener(StopListener listener) {
      this.listener = listener;
   }

   @Override
   public final void onClick(MaterialDialog dialog, DialogAction action) {
      Intrinsics.checkParameterIsNotNull(dialog, "<anonymous parameter 0>");
      Intrinsics.checkParameterIsNotNull(action, "<anonymous parameter 1>");
      this.listener.handler.onStreamStopConfirmed();
   }
}
