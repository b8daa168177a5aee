/*
 * Integer modulus that is never negative for a positive divisor: fmod(-7, 3) is (-1 + 3) % 3 = 2.
 */
package me.obtalor.radio.full.util;

public final class DataExtKt {
    public static final int fmod( int  dvd,  int mod){
        return (((dvd % mod) + mod) % mod);
    }
}
