/*
 * Mutable pair of ints whose public fields start as the constructor's arguments.
 */
package com.zendato.email.mailing;

public final class IntPair {

    public IntPair(int aFirst, int aSecond) {
        first = aFirst;
        second = aSecond;
    }
    public int first = 0;
    public int second = 0;

}
