package me.obtalor.radio.full.fragments;

import c.d.a.a_2;
import c.d.b.k;

import com.afollestad.materialdialogs.f_2;

import me.obtalor.minimalradio.genre.italo_disco.R;

/**
 * Handles the stop button, and the non-pausable playing case, by asking before stopping.
 */
final class StopListener extends k implements a_2<f_2> {
   final PlayerHandler handler;

   StopListener(PlayerHandler handler) {
      super(0);
      this.handler = handler;
   }

   // Shows a confirmation dialog before stopping the stream.
   @Override
   public final f_2 invoke() {
      // 17039360 is the platform string id passed as the negative button label; only a
      // positive-button confirmation reaches the stop callback.
      return (new f_2.a_2(this.handler.getContext()))
         .b(R.string.confirm_stop)
         .c(R.string.action_stop)
         .d(R.color.primary_text)
         .h(17039360)
         .g(R.color.primary_text)
         .a((f_2.j_2)(new StopConfirmListener(this)))
         .c();
   }
}
