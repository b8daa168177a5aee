/*
 * Wraps a value that may be null, with null meaning empty. getVal throws NullPointerException when
 * empty, while getValue returns the stored value even when it is null. Equality and hash code
 * follow the wrapped value, so any two empty instances are equal and both hash to 0.
 */
package me.obtalor.radio.full.util;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@SuppressWarnings("unused")
public final class Optional<T> {
    public static final Companion Companion = new Companion(null);
    private final T value;

    /**
     * Defined as the negation of isEmpty, so both always agree on the null test.
     */
    public final boolean isPresent() {
        return !this.isEmpty();
    }

    public final boolean isEmpty() {
        return this.value == null;
    }

    public final T getVal() {
        T value = this.value;
        if(value == null) {
            throw new NullPointerException("no value present");
        } else {
            return value;
        }
    }

    public final T getValue() {
        return this.value;
    }

    public Optional(T value) {
        this.value = value;
    }

    public String toString() {
        return "Optional(value=" + this.value + ")";
    }

    public int hashCode() {
        Object value = this.value;
        return value != null?value.hashCode():0;
    }

    public boolean equals(Object o) {
        if(this != o) {
            if(o instanceof Optional) {
                Optional other = (Optional)o;
                if(Intrinsics.areEqual(this.value, other.value)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public static final class Companion {
        public final  <T> Optional<T>  empty(){
            // Each call creates a new instance, so empty instances should be compared with equals
            // or isEmpty rather than ==.
            return new Optional(null);
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
