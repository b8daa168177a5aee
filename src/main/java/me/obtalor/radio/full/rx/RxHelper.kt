package me.obtalor.radio.full.rx

import io.reactivex.Single
import me.obtalor.radio.full.util.Either

class RxHelper {
    /**
     * In concatEitherSync, an error that a Single itself signals is not turned into a right value;
     * it still ends the returned Single as an error.
     */
    companion object {

        /**
         * Runs the three steps one after another, each getting the values before it, and
         * combines their values; an error of any step, such as an AbortError, ends the chain as
         * the right side.
         */
        fun <A, B, C, R> concatSync(first: () -> Single<A>, second: (A) -> Single<B>, third: (A, B) -> Single<C>,
                                    combine: (A, B, C) -> R): Single<Either<R, Throwable>> {
            // Each step starts only after the one before it succeeds; an error skips the later
            // steps and becomes the right side.
            return RxHelperKt.liftEither(first().flatMap { a ->
                second(a).flatMap { b -> third(a, b).map { c -> combine(a, b, c) } }
            })
        }

        /**
         * Runs the two steps one after another and combines their left values; the first right
         * value ends the chain as the result.
         */
        fun <A, B, R, T> concatEitherSync(first: () -> Single<Either<A, T>>, second: (A) -> Single<Either<B, T>>,
                                          combine: (A, B) -> R): Single<Either<R, T>> {
            return first().flatMap { a ->
                if (!a.hasLeft()) {
                    // The right value passes through unchanged, and second is never called.
                    Single.just(Either<R, T>(null, a.rightSafe))
                } else {
                    // Reached only when first gave a left; combine then gets both left values.
                    second(a.leftSafe).map { b ->
                        if (b.hasLeft()) Either<R, T>(combine(a.leftSafe, b.leftSafe), null)
                        else Either<R, T>(null, b.rightSafe)
                    }
                }
            }
        }
    }
}
