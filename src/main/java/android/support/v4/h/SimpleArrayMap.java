/*
 * Maps keys to values by keeping two parallel arrays: mHashes holds each key's hash code in
 * ascending order, and mArray interleaves the entries, the key at slot 2i and its value at 2i+1.
 * Lookups binary-search the hash and then scan neighbouring entries with the same hash for an
 * equal key. Inserts shift later entries right and grow the arrays, and removals shift them left
 * and may shrink the arrays. Backing arrays of capacity 4 and 8 are recycled through static pools
 * shared by all instances under the class lock. Mutating methods check that mSize did not change
 * mid-operation and throw ConcurrentModificationException if it did.
 */
package android.support.v4.h;

import java.util.ConcurrentModificationException;
import java.util.Map;

public class SimpleArrayMap<K, V> {
    /**
     * Head of the pool of freed capacity-8 arrays; each pooled Object[] holds the next pooled
     * array in slot 0 and its matching int[] of hashes in slot 1.
     */
    static Object[] mBaseCache;
    /**
     * Number of arrays in mBaseCache; freeArrays stops adding at 10.
     */
    static int mBaseCacheSize;
    static Object[] mTwiceBaseCache;
    static int mTwiceBaseCacheSize;
    /**
     * Sorted hash codes, one per entry; only the first mSize slots are meaningful, and
     * mHashes.length is the capacity.
     */
    int[] mHashes;
    /**
     * Interleaved keys and values, always twice the length of mHashes.
     */
    Object[] mArray;
    int mSize;

    public SimpleArrayMap() {
        this.mHashes = ContainerHelpers.EMPTY_INTS;
        this.mArray = ContainerHelpers.EMPTY_OBJECTS;
        this.mSize = 0;
    }

    /**
     * A capacity of 4 or 8 may reuse a pooled array; any other non-zero value allocates fresh
     * arrays of exactly that capacity.
     */
    public SimpleArrayMap(int capacity) {
        if(capacity == 0) {
            this.mHashes = ContainerHelpers.EMPTY_INTS;
            this.mArray = ContainerHelpers.EMPTY_OBJECTS;
        } else {
            this.allocArrays(capacity);
        }

        this.mSize = 0;
    }

    /**
     * An out-of-range read during the search can only mean the arrays changed under the caller, so
     * it is reported as concurrent modification.
     */
    private static int binarySearch(int[] hashes, int size, int hash) {
        try {
            return ContainerHelpers.binarySearch(hashes, size, hash);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new ConcurrentModificationException();
        }
    }

    // Arrays of capacity 4 and 8 are kept in small static pools for reuse.
    private static void freeArrays(int[] hashes, Object[] array, int size) {
        // Each pool is a singly linked list threaded through the freed arrays themselves, so
        // pooling needs no extra objects; at most 10 arrays are kept per size, and any others are
        // left to the garbage collector.
        int index;
        if(hashes.length == 8) {
            synchronized(SimpleArrayMap.class) {
                if(mTwiceBaseCacheSize < 10) {
                    array[0] = mTwiceBaseCache;
                    array[1] = hashes;

                    // Only the slots that held entries are cleared (for size 3, slots 5 down to
                    // 2); slots 0 and 1 are kept because they now hold the pool link and the
                    // hashes.
                    for(index = (size << 1) - 1; index >= 2; --index) {
                        array[index] = null;
                    }

                    mTwiceBaseCache = array;
                    ++mTwiceBaseCacheSize;
                }
            }
        } else if(hashes.length == 4) {
            synchronized(SimpleArrayMap.class) {
                if(mBaseCacheSize < 10) {
                    array[0] = mBaseCache;
                    array[1] = hashes;

                    for(index = (size << 1) - 1; index >= 2; --index) {
                        array[index] = null;
                    }

                    mBaseCache = array;
                    ++mBaseCacheSize;
                }
            }
        }

    }

    /**
     * Pops the head of the matching pool when one is available and clears its link slots before
     * use, so old pool pointers do not look like entries; otherwise allocates a hashes array of
     * the requested size and an Object array twice as long.
     */
    private void allocArrays(int size) {
        if(size == 8) {
            synchronized(SimpleArrayMap.class) {
                if(mTwiceBaseCache != null) {
                    Object[] twiceArray = mTwiceBaseCache;
                    mArray = twiceArray;
                    mTwiceBaseCache = (Object[]) twiceArray[0];
                    mHashes = (int[]) twiceArray[1];
                    twiceArray[1] = null;
                    twiceArray[0] = null;
                    --mTwiceBaseCacheSize;
                    return;
                }
            }
        } else if(size == 4) {
            synchronized(SimpleArrayMap.class) {
                if(mBaseCache != null) {
                    Object[] baseArray = mBaseCache;
                    mArray = baseArray;
                    mBaseCache = (Object[]) baseArray[0];
                    mHashes = (int[]) baseArray[1];
                    baseArray[1] = null;
                    baseArray[0] = null;
                    --mBaseCacheSize;
                    return;
                }
            }
        }

        this.mHashes = new int[size];
        this.mArray = new Object[size << 1];
    }

    // Looks for a null key among the entries with hash 0; returns ~insertionPoint if absent.
    int indexOfNull() {
        // Null keys are always stored with hash 0, so the search is confined to the run of entries
        // whose hash is 0.
        int size = this.mSize;
        int result;
        if(size == 0) {
            result = -1;
        } else {
            int index = binarySearch(this.mHashes, size, 0);
            result = index;
            if(index >= 0) {
                if(this.mArray[index << 1] != null) {
                    int end;
                    for(end = index + 1; end < size && this.mHashes[end] == 0; ++end) {
                        if(this.mArray[end << 1] == null) {
                            return end;
                        }
                    }

                    for(--index; index >= 0 && this.mHashes[index] == 0; --index) {
                        if(this.mArray[index << 1] == null) {
                            return index;
                        }
                    }

                    // ~end points just past the run of equal hashes: with hashes [0,0,5] and two
                    // non-null keys, end stops at 2 and the result is ~2, i.e. -3.
                    result = ~end;
                }
            }
        }

        return result;
    }

    /**
     * A negative result encodes the insertion point as its bitwise complement, which put relies
     * on.
     */
    public int indexOfKey(Object key) {
        return key == null?this.indexOfNull():this.indexOf(key, key.hashCode());
    }

    // Probes both directions among entries sharing the hash; returns ~insertionPoint if absent.
    int indexOf(Object key, int hash) {
        int size = this.mSize;
        int result;
        if(size == 0) {
            result = -1;
        } else {
            int index = binarySearch(this.mHashes, size, hash);
            result = index;
            if(index >= 0) {
                // Several distinct keys can share one hash, so the entry found by the binary
                // search is only a starting point: the scan goes forward first and then backward
                // through the run of entries with that hash.
                if(!key.equals(this.mArray[index << 1])) {
                    int end;
                    for(end = index + 1; end < size && this.mHashes[end] == hash; ++end) {
                        if(key.equals(this.mArray[end << 1])) {
                            return end;
                        }
                    }

                    for(--index; index >= 0 && this.mHashes[index] == hash; --index) {
                        if(key.equals(this.mArray[index << 1])) {
                            return index;
                        }
                    }

                    result = ~end;
                }
            }
        }

        return result;
    }

    /**
     * Overwrites the value at entry index in place; the key and its hash are unchanged, so the
     * sort order stays valid.
     */
    public V setValueAt(int index, V value) {
        int valueIndex = (index << 1) + 1;
        Object oldValue = this.mArray[valueIndex];
        this.mArray[valueIndex] = value;
        return (V) oldValue;
    }

    /**
     * Only ever grows the arrays; live entries are copied in order, and the old arrays go back to
     * the pool when their capacity is 4 or 8.
     */
    public void ensureCapacity(int minimumCapacity) {
        int oldSize = this.mSize;
        if(this.mHashes.length < minimumCapacity) {
            int[] oldHashes = this.mHashes;
            Object[] oldArray = this.mArray;
            this.allocArrays(minimumCapacity);
            if(this.mSize > 0) {
                System.arraycopy(oldHashes, 0, this.mHashes, 0, oldSize);
                System.arraycopy(oldArray, 0, this.mArray, 0, oldSize << 1);
            }

            freeArrays(oldHashes, oldArray, oldSize);
        }

        if(this.mSize != oldSize) {
            throw new ConcurrentModificationException();
        }
    }

    /**
     * When this map is empty, the source's already-sorted arrays can be copied in bulk; otherwise
     * each entry goes through put so that ordering and duplicate keys are handled.
     */
    public void putAll(SimpleArrayMap<? extends K, ? extends V> map) {
        int count = map.mSize;
        this.ensureCapacity(this.mSize + count);
        int index;
        if(this.mSize == 0) {
            if(count > 0) {
                System.arraycopy(map.mHashes, 0, this.mHashes, 0, count);
                System.arraycopy(map.mArray, 0, this.mArray, 0, count << 1);
                this.mSize = count;
            }
        } else {
            for(index = 0; index < count; ++index) {
                this.put(map.keyAt(index), map.valueAt(index));
            }
        }

    }

    /**
     * Linear scan over the value slots only (odd indices), matching null by identity and anything
     * else by equals; a value found at slot 5 maps back to entry 5 >> 1 = 2.
     */
    int indexOfValue(Object value) {
        int length = this.mSize * 2;
        Object[] array = this.mArray;
        int candidate;
        int index;
        if(value == null) {
            index = 1;

            while(true) {
                if(index >= length) {
                    return -1;
                }

                if(array[index] == null) {
                    break;
                }

                index += 2;
            }
        } else {
            candidate = 1;

            while(true) {
                index = candidate;
                if(candidate >= length) {
                    return -1;
                }

                if(value.equals(array[candidate])) {
                    break;
                }

                candidate += 2;
            }
        }

        return index >> 1;
    }

    public K keyAt(int index) {
        return (K) this.mArray[index << 1];
    }

    public V valueAt(int index) {
        return (V) this.mArray[(index << 1) + 1];
    }

    /**
     * The fields are switched to the shared empty arrays before the old ones are handed to the
     * pool, so this map never refers to an array that the pool may give to another map.
     */
    public void clear() {
        if(this.mSize > 0) {
            int[] oldHashes = this.mHashes;
            Object[] oldArray = this.mArray;
            int oldSize = this.mSize;
            this.mHashes = ContainerHelpers.EMPTY_INTS;
            this.mArray = ContainerHelpers.EMPTY_OBJECTS;
            this.mSize = 0;
            freeArrays(oldHashes, oldArray, oldSize);
        }

        if(this.mSize > 0) {
            throw new ConcurrentModificationException();
        }
    }

    public boolean containsKey(Object key) {
        return this.indexOfKey(key) >= 0;
    }

    public boolean containsValue(Object value) {
        return this.indexOfValue(value) >= 0;
    }

    /**
     * Returns the removed value; index must be below mSize, which this method does not check.
     */
    public V removeAt(int index) {
        int nextSize = 8;
        Object oldValue = this.mArray[(index << 1) + 1];
        int oldSize = this.mSize;
        int newSize;
        // Removing the last entry returns the arrays to the pool and falls back to the shared
        // empty arrays.
        if(oldSize <= 1) {
            freeArrays(this.mHashes, this.mArray, oldSize);
            this.mHashes = ContainerHelpers.EMPTY_INTS;
            this.mArray = ContainerHelpers.EMPTY_OBJECTS;
            newSize = 0;
        } else {
            newSize = oldSize - 1;
            // Shrinks only when capacity exceeds 8 and fewer than a third of the slots are used;
            // the new capacity is 8, or 1.5 times the old size above 8. For example, capacity 48
            // with 15 entries gives 15 + 7 = 22.
            if(this.mHashes.length > 8 && this.mSize < this.mHashes.length / 3) {
                if(oldSize > 8) {
                    nextSize = oldSize + (oldSize >> 1);
                }

                int[] oldHashes = this.mHashes;
                Object[] oldArray = this.mArray;
                this.allocArrays(nextSize);
                if(oldSize != this.mSize) {
                    throw new ConcurrentModificationException();
                }

                // Entries before and after index are copied into the new arrays separately, which
                // drops the removed entry while copying.
                if(index > 0) {
                    System.arraycopy(oldHashes, 0, this.mHashes, 0, index);
                    System.arraycopy(oldArray, 0, this.mArray, 0, index << 1);
                }

                if(index < newSize) {
                    System.arraycopy(oldHashes, index + 1, this.mHashes, index, newSize - index);
                    System.arraycopy(oldArray, index + 1 << 1, this.mArray, index << 1, newSize - index << 1);
                }
            } else {
                if(index < newSize) {
                    System.arraycopy(this.mHashes, index + 1, this.mHashes, index, newSize - index);
                    System.arraycopy(this.mArray, index + 1 << 1, this.mArray, index << 1, newSize - index << 1);
                }

                // The vacated last key and value slots are nulled so the map holds no stale
                // references and freeArrays finds them clear.
                this.mArray[newSize << 1] = null;
                this.mArray[(newSize << 1) + 1] = null;
            }
        }

        if(oldSize != this.mSize) {
            throw new ConcurrentModificationException();
        } else {
            this.mSize = newSize;
            return (V)oldValue;
        }
    }

    /**
     * Equal to another SimpleArrayMap or to any Map with the same size and mappings; a null value
     * matches only if the other map also holds that key with null. Exceptions from the other map's
     * get or containsKey on an unsupported key are treated as "not equal".
     */
    public boolean equals(Object object) {
        boolean result = true;
        if(this != object) {
            if(object instanceof SimpleArrayMap) {
                SimpleArrayMap other = (SimpleArrayMap)object;
                if(this.size() != other.size()) {
                    result = false;
                } else {
                    try {
                        for(int index = 0; index < this.mSize; ++index) {
                            K key = this.keyAt(index);
                            V mine = this.valueAt(index);
                            Object theirs = other.get(key);
                            if(mine == null) {
                                if(theirs != null || !other.containsKey(key)) {
                                    return false;
                                }
                            } else if(!mine.equals(theirs)) {
                                return false;
                            }
                        }

                        return result;
                    } catch (NullPointerException e) {
                        return false;
                    } catch (ClassCastException e) {
                        return false;
                    }
                }
            } else if(object instanceof Map) {
                Map map = (Map)object;
                if(this.size() != map.size()) {
                    result = false;
                } else {
                    try {
                        for(int index = 0; index < this.mSize; ++index) {
                            K key = this.keyAt(index);
                            V mine = this.valueAt(index);
                            Object theirs = map.get(key);
                            if(mine == null) {
                                if(theirs != null || !map.containsKey(key)) {
                                    return false;
                                }
                            } else if(!mine.equals(theirs)) {
                                return false;
                            }
                        }

                        return result;
                    } catch (NullPointerException e) {
                        return false;
                    } catch (ClassCastException e) {
                        return false;
                    }
                }
            } else {
                result = false;
            }
        }

        return result;
    }

    public V get(Object key) {
        int index = this.indexOfKey(key);
        return (V) (index >= 0?this.mArray[(index << 1) + 1]:null);
    }

    /**
     * Sums the key hash XOR the value hash over all entries, the same formula as java.util.Map, so
     * the result does not depend on order; a null key contributes 0 because its stored hash is 0.
     */
    public int hashCode() {
        int[] hashes = this.mHashes;
        Object[] array = this.mArray;
        int index = 0;
        int valueIndex = 1;
        int result = 0;

        for(; index < this.mSize; ++index) {
            Object value = array[valueIndex];
            int hash = hashes[index];
            int valueHash;
            if(value == null) {
                valueHash = 0;
            } else {
                valueHash = value.hashCode();
            }

            result += valueHash ^ hash;
            valueIndex += 2;
        }

        return result;
    }

    public boolean isEmpty() {
        return this.mSize <= 0;
    }

    public V put(K key, V value) {
        // Growth policy when full: a size below 4 grows to capacity 4, a size from 4 to 7 grows to
        // 8, and a size of 8 or more grows by half (8 becomes 12).
        int nextSize = 8;
        int oldSize = this.mSize;

        int index;
        int hash;
        if (key == null)
        {
            index = this.indexOfNull();
            hash = 0;
        } else
        {
            hash = key.hashCode();
            index = this.indexOf(key, hash);
        }
        Object oldValue;
        if (index >= 0)
        {
            // The key already exists, so only its value slot (2 * index + 1) is replaced and the
            // size is unchanged.
            index = (index << 1) + 1;
            oldValue = mArray[index];
            mArray[index] = value;
        } else
        {
            // Recovers the insertion point that keeps mHashes sorted.
            int newIndex = ~index;
            if (oldSize >= mHashes.length)
            {
                if (oldSize >= 8)
                {
                    nextSize = oldSize + (oldSize >> 1);
                } else if (oldSize < 4)
                {
                    nextSize = 4;
                }
                int oldHashes[] = mHashes;
                Object oldArray[] = mArray;
                allocArrays(nextSize);
                if (oldSize != mSize)
                {
                    throw new ConcurrentModificationException();
                }
                if (mHashes.length > 0)
                {
                    System.arraycopy(oldHashes, 0, mHashes, 0, oldHashes.length);
                    System.arraycopy(oldArray, 0, mArray, 0, oldArray.length);
                }
                freeArrays(oldHashes, oldArray, oldSize);
            }
            if (newIndex < oldSize)
            {
                // Shifts the tail one entry right to open a gap at newIndex; the Object array
                // moves twice as many slots.
                System.arraycopy(mHashes, newIndex, mHashes, newIndex + 1, oldSize - newIndex);
                System.arraycopy(mArray, newIndex << 1, mArray, newIndex + 1 << 1, mSize - newIndex << 1);
            }
            // The second test guards the writes below against arrays that another thread has
            // replaced with smaller ones.
            if (oldSize != mSize || newIndex >= mHashes.length)
            {
                throw new ConcurrentModificationException();
            }
            mHashes[newIndex] = hash;
            mArray[newIndex << 1] = key;
            mArray[(newIndex << 1) + 1] = value;
            mSize = mSize + 1;
            oldValue = null;
        }
        return (V) (oldValue);
    }

    public V remove(Object key) {
        int index = this.indexOfKey(key);
        return (V) (index >= 0?this.removeAt(index):null);
    }

    public int size() {
        return this.mSize;
    }

    public String toString() {
        String result;
        if(this.isEmpty()) {
            result = "{}";
        } else {
            // Presizes the builder at roughly 28 characters per entry to limit reallocations.
            StringBuilder builder = new StringBuilder(this.mSize * 28);
            builder.append('{');

            for(int index = 0; index < this.mSize; ++index) {
                if(index > 0) {
                    builder.append(", ");
                }

                Object item = this.keyAt(index);
                // A key or value that is this map itself is printed as a placeholder, avoiding
                // endless recursion into its own toString.
                if(item != this) {
                    builder.append(item);
                } else {
                    builder.append("(this Map)");
                }

                builder.append('=');
                item = this.valueAt(index);
                if(item != this) {
                    builder.append(item);
                } else {
                    builder.append("(this Map)");
                }
            }

            builder.append('}');
            result = builder.toString();
        }

        return result;
    }
}
