/*
 * Stand-in for the MTX framework's UtilsRandomizer.
 */
package com.moribitotech.mtx.utils;

import java.util.Random;

public class UtilsRandomizer {

    /** A number from min to max, both ends included. */
    public static int getRandomExclusive(Random random, int min, int max) {
        return min + random.nextInt(max - min + 1);
    }
}
