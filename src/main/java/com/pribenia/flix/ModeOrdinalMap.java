/*
 * Builds a ten-slot int table once, at class load: slots 8, 5, 6 and 7 get 1, 2, 3 and 4, and
 * every other slot stays 0.
 */
package com.pribenia.flix;

public abstract class ModeOrdinalMap {
    public static final int[] ordinalMap;
    static {
        int[] map = new int[10];
        try {
            map[8] = 1;
        }
        catch(NoSuchFieldError ignored) {
        }

        try {
            map[5] = 2;
        }
        catch(NoSuchFieldError ignored) {
        }

        try {
            map[6] = 3;
        }
        catch(NoSuchFieldError ignored) {
        }

        try {
            map[7] = 4;
        }
        catch(NoSuchFieldError ignored) {
        }

        ordinalMap = map;
    }
}
