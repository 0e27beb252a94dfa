package com.pelvevan.math.util;

import java.util.Random;

/**
 * Hoan vi ngau nhien cac so tu 0 -> n-1
 */
public class RandomPermutation {

    public int[] values;

    /**
     * Fills values with a random order of 0 to n-1 by drawing again whenever a number repeats. n =
     * 0 gives an empty array.
     */
    public void generate(int n) {
        boolean isValid = true;
        int index = -1;
        values = new int[n];
        for (int i = 0; i < n; i++) {
            // -1 marks an empty slot. It can never equal a draw, because nextInt(n) returns 0 to
            // n-1.
            values[i] = -1;
        }
        for (int i = 0; i < n; i++) {
            int j = (new Random()).nextInt(n);
            // retry this slot when the number was already drawn
            for (int k = 0; k < n; k++) {
                if (j == values[k]) {
                    // Step back so this slot is drawn again. The loop ends only after n distinct
                    // numbers are stored.
                    i--;
                    isValid = false;
                    break;
                }
            }
            if (isValid) {
                index++;
                values[index] = j;
            } else {
                isValid = true;
            }
        }
    }
}
