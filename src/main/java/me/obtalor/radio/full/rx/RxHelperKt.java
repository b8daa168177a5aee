package me.obtalor.radio.full.rx;

import b.a.b_2;
import b.a.d.d_2;
import b.a.d.e_2;
import b.a.d.h_2;
import b.a.j_2;

import com.google.a.a.a.a.a.a_2;

import me.obtalor.radio.full.util.Either;

public final class RxHelperKt {
   // Wraps successful values as left and errors as right; errors are printed before being wrapped.
   public static final <A> j_2<Either<A, Throwable>> liftEither(j_2<A> $receiver) {
      // The doOnError step sits before the recovery step, so each error is printed before it
      // becomes a right value.
      j_2 lifted = $receiver.b((e_2) value -> Either.Companion.left(value)).b((d_2)(new d_2() {
         public final void accept(Object error) {
            a_2.a((Throwable)error);
         }
      })).c((e_2) error -> Either.Companion.right((Throwable)error));
      c.d.b.j_2.a(lifted, "this\n            .map { \u2026turn { Either.right(it) }");
      return lifted;
   }

   // Prints right-hand errors and emits only the left-hand values.
   public static final <A> b.a.e_2<A> downFilter(b.a.e_2<Either<A, Throwable>> $receiver) {
      b.a.e_2 filtered = $receiver.a((d_2) value -> {
         Either either = (Either)value;
         if (either.hasRight()) {
            a_2.a((Throwable)either.getRightSafe());
         }
      }).a((h_2) value -> ((Either)value).hasLeft()).c((e_2) value -> ((Either)value).getLeftSafe());
      c.d.b.j_2.a(filtered, "this\n            .doOnNe\u2026.map { it.getLeftSafe() }");
      return filtered;
   }

   // Prints right-hand errors and emits only the left-hand value, if any.
   public static final <A> b_2<A> downFilter(j_2<Either<A, Throwable>> $receiver) {
      // When the value holds no left side, the filter drops it and the result ends without
      // emitting anything.
      b_2 filtered = $receiver.a((d_2) value -> {
         Either either = (Either)value;
         if (either.hasRight()) {
            a_2.a((Throwable)either.getRightSafe());
         }
      }).a((h_2) value -> ((Either)value).hasLeft()).a((e_2) value -> ((Either)value).getLeftSafe());
      c.d.b.j_2.a(filtered, "this\n            .doOnSu\u2026.map { it.getLeftSafe() }");
      return filtered;
   }
}
