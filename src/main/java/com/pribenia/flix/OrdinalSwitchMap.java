/*
 * Lookup filled once at class load: index 8 gives 1, 5 gives 2, 6 gives 3, and every other index
 * from 0 to 9 gives 0.
 */
package com.pribenia.flix;

public abstract class OrdinalSwitchMap {

    public static final int[] ordinalMap;

    static {
        // With a size of 10, any index of 10 or more throws ArrayIndexOutOfBoundsException.
        int[] ordinals = new int[10];
        try {
            ordinals[8] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[5] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[6] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        ordinalMap = ordinals;
    }
}
