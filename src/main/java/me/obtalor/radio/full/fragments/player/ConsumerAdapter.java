package me.obtalor.radio.full.fragments.player;

import b.a.d.d_2;

import c.d.a.b_2;
import c.d.b.j_2;

/**
 * Lets a one-argument function object be passed where a d_2 is required.
 */
final class ConsumerAdapter implements d_2 {
   private final b_2 function;

   ConsumerAdapter(b_2 function) {
      this.function = function;
   }

   public final void accept(Object value) {
      j_2.a(this.function.invoke(value), "invoke(...)");
   }
}
