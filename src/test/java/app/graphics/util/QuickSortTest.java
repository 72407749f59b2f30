/*
 * Checks that QuickSort.sort reorders a list in place to match the comparator. It covers
 * duplicates, a reversed comparator, and lists of every size from 0 to 39 compared against
 * Collections.sort.
 */
package app.graphics.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import org.junit.Test;

public class QuickSortTest {

    @Test
    public void sortsInPlaceByTheComparator() {
        Comparator<Integer> natural = new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return a.compareTo(b);
            }
        };
        List<Integer> items = new ArrayList<Integer>(Arrays.asList(5, 3, 9, 3, -1, 0, 7, 9, 2));
        QuickSort.sort(items, natural);
        assertEquals(Arrays.asList(-1, 0, 2, 3, 3, 5, 7, 9, 9), items);

        // Sorting the already ascending list in reverse also covers input that is fully opposite
        // to the wanted order.
        QuickSort.sort(items, Collections.reverseOrder(natural));
        assertEquals(Arrays.asList(9, 9, 7, 5, 3, 3, 2, 0, -1), items);

        // A fixed seed makes the random lists the same on every run.
        Random random = new Random(7);
        for (int size = 0; size < 40; size++) {
            List<Integer> made = new ArrayList<Integer>();
            for (int i = 0; i < size; i++) {
                // Values from 0 to 9 make duplicates common in the longer lists.
                made.add(random.nextInt(10));
            }
            List<Integer> expected = new ArrayList<Integer>(made);
            Collections.sort(expected);
            QuickSort.sort(made, natural);
            assertEquals(expected, made);
        }
    }
}
