/*
 * Holds one static table of ten ints, filled once at class load. Index 8 gets 1, indexes 5, 6 and
 * 7 get 2, 3 and 4, and every other index stays 0.
 */
package com.pribenia.flix;

public abstract class OrdinalMap {
    public static final int[] ordinals;

    static {
        int[] values = new int[10];
        try {
            values[8] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[5] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[6] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[7] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        ordinals = values;
    }
}
