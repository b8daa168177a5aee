/*
 * Holds two values of independent types, set once in the constructor; neither field can be
 * reassigned afterwards.
 */
package me.obtalor.common;

/**
 * An immutable pair of two values.
 */
public class Tupel<A, B> {
    private final A first;
    private final B second;

    public Tupel(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }
}
