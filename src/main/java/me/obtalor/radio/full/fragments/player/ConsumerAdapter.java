package me.obtalor.radio.full.fragments.player;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Lets a one-argument function object be passed where a Consumer is required.
 */
final class ConsumerAdapter implements Consumer {
   private final Function1 function;

   ConsumerAdapter(Function1 function) {
      this.function = function;
   }

   public final void accept(Object value) {
      Intrinsics.checkExpressionValueIsNotNull(this.function.invoke(value), "invoke(...)");
   }
}
