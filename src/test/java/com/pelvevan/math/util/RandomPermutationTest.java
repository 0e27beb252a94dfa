/*
 * Checks that generate(n) fills values with each index from 0 to n-1 exactly once, by sorting a
 * copy and comparing it with 0..29, and that n = 0 gives an empty array.
 */
package com.pelvevan.math.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class RandomPermutationTest {

    @Test
    public void theOrderHoldsEveryIndexOnce() {
        RandomPermutation order = new RandomPermutation();
        order.generate(30);
        int[] sorted = order.values.clone();
        Arrays.sort(sorted);
        int[] expected = new int[30];
        for (int i = 0; i < 30; i++) {
            expected[i] = i;
        }
        assertArrayEquals(expected, sorted);

        order.generate(0);
        assertEquals(0, order.values.length);
    }
}
