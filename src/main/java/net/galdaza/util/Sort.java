package net.galdaza.util;

/**
 * Sorting of arrays in place.
 */
public class Sort {

    /**
     * Shell sort of strings in lexical order, reversed when asked.
     */
    public static void shellSort(String[] array, boolean reverse) {

        int n = array.length;
        // Gaps halve down to 1, and the last pass is a plain insertion sort. The order of equal
        // elements is not preserved, and null elements throw.
        for (int gap = n / 2; gap > 0; gap /= 2) {
            for (int i = gap; i < n; i++) {
                String tmp = array[i];
                int j = i;
                // reverse flips the comparison, which gives descending order.
                while (j >= gap && (reverse ? array[j - gap].compareTo(tmp) < 0 : array[j - gap].compareTo(tmp) > 0)) {
                    array[j] = array[j - gap];
                    j -= gap;
                }
                array[j] = tmp;
            }
        }
    }

} // end of class Sort
