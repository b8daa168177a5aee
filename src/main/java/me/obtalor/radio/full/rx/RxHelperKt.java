/*
 * RxJava helpers that move errors into and out of an Either value. liftEither turns a Single that
 * may fail into one that succeeds with either the value or the error. The two downFilter overloads
 * undo this for an Observable or a Single: they print errors and keep only successful values. No
 * state is shared between the methods.
 */
package me.obtalor.radio.full.rx;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import kotlin.jvm.internal.Intrinsics;

import me.obtalor.radio.full.util.Either;

public final class RxHelperKt {
   // Wraps successful values as left and errors as right; errors are printed before being wrapped.
   public static final <A> Single<Either<A, Throwable>> liftEither(Single<A> single) {
      // doOnError must come before onErrorReturn, because after onErrorReturn the upstream error
      // no longer reaches later operators and its trace would never be printed.
      Single lifted = single.map((Function) value -> Either.Companion.left(value)).doOnError(new Consumer() {
         public final void accept(Object error) {
            ((Throwable)error).printStackTrace();
         }
      }).onErrorReturn((Function) error -> Either.Companion.right((Throwable)error));
      // Fails only if the chain itself is null; the message is just the source snippet.
      Intrinsics.checkExpressionValueIsNotNull(lifted, "this\n            .map { \u2026turn { Either.right(it) }");
      return lifted;
   }

   // Prints right-hand errors and emits only the left-hand values.
   public static final <A> Observable<A> downFilter(Observable<Either<A, Throwable>> observable) {
      // The side effect runs before filter so that right values are printed before they are
      // dropped.
      Observable filtered = observable.doOnNext((Consumer) value -> {
         Either either = (Either)value;
         if (either.hasRight()) {
            ((Throwable)either.getRightSafe()).printStackTrace();
         }
      }).filter((Predicate) value -> ((Either)value).hasLeft()).map((Function) value -> ((Either)value).getLeftSafe());
      Intrinsics.checkExpressionValueIsNotNull(filtered, "this\n            .doOnNe\u2026.map { it.getLeftSafe() }");
      return filtered;
   }

   // Prints right-hand errors and emits only the left-hand value, if any.
   public static final <A> Maybe<A> downFilter(Single<Either<A, Throwable>> single) {
      // Filtering a Single gives a Maybe, so a right value makes the result complete empty instead
      // of failing.
      Maybe filtered = single.doOnSuccess((Consumer) value -> {
         Either either = (Either)value;
         if (either.hasRight()) {
            ((Throwable)either.getRightSafe()).printStackTrace();
         }
      }).filter((Predicate) value -> ((Either)value).hasLeft()).map((Function) value -> ((Either)value).getLeftSafe());
      Intrinsics.checkExpressionValueIsNotNull(filtered, "this\n            .doOnSu\u2026.map { it.getLeftSafe() }");
      return filtered;
   }
}
