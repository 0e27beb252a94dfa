/*
 * Holds the shared zero-length arrays and a binary search over a sorted hash array that returns
 * either the index of a match or an encoded insertion point.
 */
package android.support.v4.h;

/**
 * The shared empty arrays and the hash search that SimpleArrayMap uses.
 */
class ContainerHelpers {
    static final int[] EMPTY_INTS = new int[0];
    static final Object[] EMPTY_OBJECTS = new Object[0];

    /**
     * Binary search over the first size entries of the ascending hashes. Returns the index found,
     * or ~insertionPoint when the hash is absent: 6 in [3,5,9] gives ~2.
     */
    static int binarySearch(int[] hashes, int size, int hash) {
        int low = 0;
        int high = size - 1;
        while (low <= high) {
            // The unsigned shift halves the sum correctly even when low + high exceeds
            // Integer.MAX_VALUE.
            int mid = (low + high) >>> 1;
            if (hashes[mid] < hash) {
                low = mid + 1;
            } else if (hashes[mid] > hash) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        // With size 0 the loop never runs and the result is ~0, which is -1.
        return ~low;
    }
}
