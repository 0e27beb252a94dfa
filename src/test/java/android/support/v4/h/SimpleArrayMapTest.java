/*
 * Exercises SimpleArrayMap against the java.util.Map behaviour it mirrors. The tests cover
 * colliding hashes and a null key, put returning the prior value, equality and hash code against a
 * HashMap holding the same pairs, removal, putAll overwriting, reuse of arrays freed by other
 * maps, and removals after growth.
 */
package android.support.v4.h;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class SimpleArrayMapTest {

    @Test
    public void worksAsAMap() {
        SimpleArrayMap<String, Integer> map = new SimpleArrayMap<String, Integer>();
        assertEquals("{}", map.toString());
        // An empty map reports -1, the ~0 encoding of insertion point 0.
        assertEquals(-1, map.indexOfKey(null));
        map.put("Aa", 1);
        map.put("BB", 2); // "Aa" and "BB" share a hash
        map.put(null, 0);
        map.put("c", 3);
        assertEquals(null, map.put("d", 4));
        // Putting an existing key returns the old value 4 and adds no entry, which is why five
        // distinct keys give size 5.
        assertEquals(Integer.valueOf(4), map.put("d", 5));

        assertEquals(5, map.size());
        assertEquals(Integer.valueOf(1), map.get("Aa"));
        assertEquals(Integer.valueOf(2), map.get("BB"));
        assertEquals(Integer.valueOf(0), map.get(null));
        assertTrue(map.indexOfKey(null) >= 0);
        assertTrue(map.indexOfKey("Aa") != map.indexOfKey("BB"));
        assertTrue(map.indexOfKey("C#") < 0); // shares "BB"'s hash too, but is absent
        assertNull(map.get("e"));

        Map<String, Integer> same = new HashMap<String, Integer>();
        same.put("Aa", 1);
        same.put("BB", 2);
        same.put(null, 0);
        same.put("c", 3);
        same.put("d", 5);
        assertTrue(map.equals(same));
        // The Map contract sums key hash XOR value hash over all entries, so equal maps of any
        // implementation must agree.
        assertEquals(same.hashCode(), map.hashCode());
        assertTrue(map.toString().contains("BB=2"));

        assertEquals(Integer.valueOf(2), map.remove("BB"));
        assertEquals(Integer.valueOf(0), map.remove(null));
        assertNull(map.remove("BB"));
        assertFalse(map.equals(same));
        assertEquals(Integer.valueOf(1), map.get("Aa"));

        SimpleArrayMap<String, Integer> copy = new SimpleArrayMap<String, Integer>();
        copy.putAll(map);
        assertTrue(copy.equals(map));
        copy.put("c", 30);
        // putAll overwrites: the 30 stored for "c" is replaced by map's 3. The size stays 3,
        // because Aa, c and d are left after the two removals.
        copy.putAll(map);
        assertEquals(Integer.valueOf(3), copy.get("c"));
        assertEquals(3, copy.size());
    }

    @Test
    public void reusedCachedArraysStartEmpty() {
        for (int size : new int[]{4, 8}) {
            SimpleArrayMap<Integer, String> grown = new SimpleArrayMap<Integer, String>(size);
            // Putting size + 1 entries pushes the map past its initial capacity, so it must move
            // to larger arrays.
            for (int i = 0; i <= size; i++) {
                grown.put(i, "old" + i);
            }
            SimpleArrayMap<Integer, String> cleared = new SimpleArrayMap<Integer, String>(size);
            for (int i = 0; i < size; i++) {
                cleared.put(100 + i, "gone" + i);
            }
            cleared.clear();

            // This map is created after one map grew and another was cleared, so it must show none
            // of their stale entries whichever arrays it receives.
            SimpleArrayMap<Integer, String> reused = new SimpleArrayMap<Integer, String>(size);
            assertEquals(0, reused.size());
            reused.put(7, "new");
            assertEquals("{7=new}", reused.toString());
            assertNull(reused.get(0));
            assertEquals("old3", grown.get(3));
        }
    }

    @Test
    public void removingShrinksAndKeepsTheRest() {
        SimpleArrayMap<Integer, Integer> map = new SimpleArrayMap<Integer, Integer>();
        for (int i = 0; i < 30; i++) {
            map.put(i, i * 10);
        }
        // Removing 25 of 30 drops far below the grown capacity, so the five survivors are checked
        // after whatever shrinking the removals cause.
        for (int i = 0; i < 25; i++) {
            assertEquals(Integer.valueOf(i * 10), map.remove(i));
        }
        assertEquals(5, map.size());
        for (int i = 25; i < 30; i++) {
            assertEquals(Integer.valueOf(i * 10), map.get(i));
        }
        // Integer hashes equal their values, so entries stay in key order and the toString below
        // is predictable.
        assertEquals(Integer.valueOf(250), map.removeAt(map.indexOfKey(25)));
        assertEquals("{26=260, 27=270, 28=280, 29=290}", map.toString());
    }
}
