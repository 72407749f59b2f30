/*
 * Checks that HashTable.getCount counts every non-null add, including keys that share a bucket and
 * the same key added twice.
 */
package app.font.tables;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HashTableTest {

    private static Hashable key(final int value) {
        return new Hashable() {
            @Override
            public int hash(int capacity) {
                // With capacity 4, keys 1, 5 and 9 all hash to bucket 1 and key 7 hashes to bucket
                // 3.
                return value % capacity;
            }
        };
    }

    @Test
    public void countsEveryInsertIncludingCollisionsAndDuplicates() {
        HashContainer table = new HashTable(4);
        Hashable seven = key(7);
        table.add(key(1));
        table.add(key(5));   // same bucket as 1
        table.add(key(9));   // and again
        table.add(seven);
        table.add(seven);    // a duplicate counts again
        table.add(null);     // skipped
        assertEquals(5, table.getCount());
    }
}
