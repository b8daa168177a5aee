/*
 * Holds an optional left and an optional right value, with null meaning absent on either side. The
 * companion builds instances with exactly one side set, but the public constructor accepts both or
 * neither. The has methods test for null, and the safe getters throw when their side is missing.
 * Equality and hash code compare both sides by value.
 */
package me.obtalor.radio.full.util;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@SuppressWarnings("unused")
public final class Either<L, R> {
    public static final Companion Companion = new Companion(null);
    private final L left;
    private final R right;

    public final boolean hasLeft() {
        return this.left != null;
    }

    public final boolean hasRight() {
        return this.right != null;
    };

    /**
     * Throws NullPointerException instead of returning null, so call hasLeft first when the left
     * side may be absent.
     */
    public final L getLeftSafe() {
        L value = this.left;
        if(value == null) {
            throw new NullPointerException("no left value present");
        } else {
            return value;
        }
    }

    /**
     * Same contract as getLeftSafe, for the right side.
     */
    public final R getRightSafe() {
        R value = this.right;
        if(value == null) {
            throw new NullPointerException("no right value present");
        } else {
            return value;
        }
    }

    public Either(L left, R right) {
        this.left = left;
        this.right = right;
    }

    public String toString() {
        return "Either(left=" + this.left + ", right=" + this.right + ")";
    }

    public int hashCode() {
        Object value = this.left;
        // The left hash is multiplied by 31 and the right hash is added, with null counting as 0;
        // hashes 2 and 5 give 2 * 31 + 5 = 67.
        int result = (value != null?value.hashCode():0) * 31;
        value = this.right;
        return result + (value != null?value.hashCode():0);
    }

    public boolean equals(Object o) {
        if(this != o) {
            if(o instanceof Either) {
                Either other = (Either)o;
                // Intrinsics.areEqual treats two nulls as equal, so two instances with the same
                // absent side can still match.
                if(Intrinsics.areEqual(this.left, other.left) && Intrinsics.areEqual(this.right, other.right)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public static final class Companion {
        public final  < L, R> Either<L, R>  left(L left){
            return new Either(left, null);
        }

        public final  < L, R> Either<L, R>  right(R right){
            return new Either(null, right);
        }

        private Companion() {
        }

        /**
         * Takes an unused marker and only delegates to the private constructor; the static
         * Companion field is built this way.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
