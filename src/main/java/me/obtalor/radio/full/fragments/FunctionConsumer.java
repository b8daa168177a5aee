/*
 * Adapts a Kotlin one-argument function to an RxJava Consumer, so accept runs the function and
 * throws if it returns null.
 */
package me.obtalor.radio.full.fragments;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

final class FunctionConsumer implements Consumer {
   private final Function1 function;

   public final void accept(Object t) {
      Object result = this.function.invoke(t);
      Intrinsics.checkExpressionValueIsNotNull(result, "invoke(...)");
   }

   FunctionConsumer(Function1 function) {
      this.function = function;
   }
}
