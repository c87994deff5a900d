package net.galdaza.swing;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumnModel;

public class TableSorter extends TableMap {

    /**
     * indexes[viewRow] is the model row shown at that view row. lastIndexes is a copy taken before
     * the latest reset or sort.
     */
    public int indexes[];

    public int lastIndexes[];

    protected Vector sortingColumns = new Vector();

    protected boolean ascending = false;

    protected int compares;

    protected int lastColumn = -1;

    protected boolean sortingFlag = false;

    public TableSorter() {
        // Empty arrays until a model is set through setModel.
        indexes = new int[0]; // for consistency
        lastIndexes = new int[0];
    }

    public TableSorter(SortableTableModel model) {
        setModel(model);
    }

    public void setModel(SortableTableModel model) {
        super.setModel(model);
        reallocateIndexes();
    }

    public int compareRowsByColumn(int row1, int row2, int column) {

        Class type = model.getColumnClass(column);
        SortableTableModel data = (SortableTableModel) model;

        Object obj1 = data.getValueAt(row1, column);
        Object obj2 = data.getValueAt(row2, column);

        if (obj1 == null && obj2 == null) {
            return 0;
        } // sort nulls to the top
        if (obj1 == null) {
            return -1;
        }
        if (obj2 == null) {
            return 1;
        }

        // Check for Number class
        if (type.getSuperclass() == java.lang.Number.class) {
            double n1 = ((Number) data.getValueAt(row1, column)).doubleValue();
            double n2 = ((Number) data.getValueAt(row2, column)).doubleValue();

            if (n1 < n2) {
                return -1;
            } else if (n1 > n2) {
                return 1;
            } else {
                return 0;
            }
        } // Check for Date class
        else if (type == java.util.Date.class) {
            long d1 = ((java.util.Date) data.getValueAt(row1, column)).getTime();
            long d2 = ((java.util.Date) data.getValueAt(row2, column)).getTime();

            if (d1 < d2) {
                return -1;
            } else if (d1 > d2) {
                return 1;
            } else {
                return 0;
            }
        } // Check for String class
        else if (type == java.lang.String.class) {
            // compareTo is case-sensitive and orders by character code, so "Z" sorts before "a".
            int result = ((String) data.getValueAt(row1, column)).compareTo((String) data.getValueAt(
                    row2, column));

            if (result < 0) {
                return -1;
            } else if (result > 0) {
                return 1;
            } else {
                return 0;
            }
        } // Check for Boolean class
        else if (type == java.lang.Boolean.class) {
            boolean b1 = ((Boolean) data.getValueAt(row1, column)).booleanValue();
            boolean b2 = ((Boolean) data.getValueAt(row2, column)).booleanValue();

            if (b1 == b2) {
                return 0;
            } else if (b1) { // Define false < true
                return 1;
            } else {
                return -1;
            }
        } else {
            int result = data.getValueAt(row1, column).toString().compareTo(data.getValueAt(row2,
                    column).toString());
            if (result < 0) {
                return -1;
            } else if (result > 0) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * The first column with a nonzero result decides the order. Descending order negates it, and
     * results stay within -1, 0 and 1.
     */
    public int compare(int row1, int row2) {
        compares++;

        for (int level = 0; level < sortingColumns.size(); level++) {
            int column = ((Integer) sortingColumns.elementAt(level)).intValue();
            int result = compareRowsByColumn(row1, row2, column);
            if (result != 0) {
                return ascending ? result : -result;
            }
        }
        return 0;
    }

    public void reallocateIndexes() {
        int rowCount = model.getRowCount();

        // Set up a new array of indexes with the right number of elements
        indexes = new int[rowCount];

        // Initialise with the identity mapping.
        for (int row = 0; row < rowCount; row++) {
            indexes[row] = row;
        }
        storeLastIndexes();
    }

    public void tableChanged(TableModelEvent tableModelEvent) {
        System.out.println("Sorter: tableChanged");
        // Any model change resets the mapping to identity, so an existing sort order is dropped
        // until the next sortByColumn.
        reallocateIndexes();
        super.tableChanged(tableModelEvent);
    }

    public void checkModel() {
        if (indexes.length != model.getRowCount()) {
            System.out.println("Sorter not informed of a change in model.");
        }
    }

    public void sort(Object sender) {
        checkModel();
        storeLastIndexes();

        compares = 0;
        // The merge alternates source and destination arrays, so both must start with the same
        // contents. The sorted result ends up in indexes.
        shuttlesort(indexes.clone(), indexes, 0, indexes.length);
    }

    public void n2sort() {
        for (int i = 0; i < getRowCount(); i++) {
            for (int j = i + 1; j < getRowCount(); j++) {
                // This relies on compare returning exactly -1, which the normalised results
                // guarantee.
                if (compare(indexes[i], indexes[j]) == -1) {
                    swap(i, j);
                }
            }
        }
    }

    // A stable merge sort that shuttles the values between the two
    // arrays. It requires twice the space of an in-place algorithm
    // and makes NlogN assignments.
    public void shuttlesort(int from[], int to[], int low, int high) {
        if (high - low < 2) {
            return;
        }
        int middle = (low + high) / 2;
        // The halves are sorted with the arrays' roles swapped, leaving each half ordered in
        // 'from' for the merge below. For example, low=0, high=5 gives halves [0,2) and [2,5).
        shuttlesort(to, from, low, middle);
        shuttlesort(to, from, middle, high);

        int p = low;
        int q = middle;

        /*
         * This is an optional short-cut; at each recursion
         * check to see if the elements in this subset are
         * already ordered. If so, no further comparisons are
         * needed; the sub-array can just be copied. The
         * array must be copied rather than assigned otherwise
         * sister calls in the recursion might get out of sync.
         * When the number of elements is three they are partitioned
         * so that the first set, [low, mid), has one element and
         * and the second, [mid, high), has two. We skip the optimisation
         * when the number of elements is three or less as the first
         * compare in the normal merge will produce the same sequence of
         * steps.
         */
        if (high - low >= 4 && compare(from[middle - 1], from[middle]) <= 0) {
            for (int i = low; i < high; i++) {
                to[i] = from[i];
            }
            return;
        }

        // A normal merge.

        for (int i = low; i < high; i++) {
            // Taking the left element on ties keeps rows that compare equal in their prior order,
            // which makes the sort stable.
            if (q >= high || (p < middle && compare(from[p], from[q]) <= 0)) {
                to[i] = from[p++];
            } else {
                to[i] = from[q++];
            }
        }
    }

    public void swap(int i, int j) {
        int tmp = indexes[i];
        indexes[i] = indexes[j];
        indexes[j] = tmp;
    }

    public Object getValueAt(int aRow, int aColumn) {
        checkModel();
        return model.getValueAt(indexes[aRow], aColumn);
    }

    public void setValueAt(Object aValue, int aRow, int aColumn) {
        checkModel();
        model.setValueAt(aValue, indexes[aRow], aColumn);
    }

    public void sortByColumn(int column) {
        sortByColumn(column, false);
    }

    public void sortByColumn(int column, boolean ascending) {
        // Sorting the same column again flips the direction. A new column takes the ascending
        // argument, and the one-argument overload starts descending.
        if (lastColumn == column) { // toggle order
            this.ascending = !this.ascending;
        } else {
            if (ascending) {
                this.ascending = true;
            } else {
                this.ascending = false; // start in reverse order;
            }
        }
        lastColumn = column;
        // Only one sort column is kept at a time.
        sortingColumns.removeAllElements();
        sortingColumns.addElement(new Integer(column));
        sort(this);
        // super.tableChanged is used, not this class's override, so the new order is not reset to
        // identity. The flag is set only for this event, so listeners can use isSorting() to tell
        // a re-sort from a data change.
        setSortingFlag(true);
        super.tableChanged(new TableModelEvent(this));
        setSortingFlag(false);
    }

    protected void storeLastIndexes() {
        lastIndexes = new int[indexes.length];
        System.arraycopy(indexes, 0, lastIndexes, 0, indexes.length);
    }

    protected void setSortingFlag(boolean sortingFlag) {
        this.sortingFlag = sortingFlag;
    }

    public boolean isSorting() {
        return sortingFlag;
    }

    //
    // Mouse listeners to enable mouse-click sort
    //
    public void addMouseListenerToHeaderInTable(JTable table) {
        final TableSorter sorter = this;
        final JTable tableView = table;
        tableView.setColumnSelectionAllowed(false);
        MouseAdapter listMouseListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                TableColumnModel columnModel = tableView.getColumnModel();
                int viewColumn = columnModel.getColumnIndexAtX(e.getX());
                // getColumnIndexAtX gives -1 for a click beyond the last column, and the check
                // below ignores it.
                int modelColumn = tableView.convertColumnIndexToModel(viewColumn);
                if (e.getClickCount() == 1 && modelColumn != -1) {
                    if (((SortableTableModel) sorter.getModel()).isColumnSortable(modelColumn)) {
                        // For a new column, a plain click sorts ascending and a shift-click sorts
                        // descending. Clicking the current column toggles the direction regardless
                        // of shift.
                        int shiftPressed = e.getModifiers() & InputEvent.SHIFT_MASK;
                        sorter.sortByColumn(modelColumn, (shiftPressed == 0));
                    }
                }
            }
        };
        tableView.getTableHeader().addMouseListener(listMouseListener);
    }

} // end class TableSorter
