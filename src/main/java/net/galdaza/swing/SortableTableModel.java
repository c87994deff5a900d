package net.galdaza.swing;

import javax.swing.table.TableModel;

/**
 * A table model that tells which of its columns may be sorted (see TableSorter).
 */
public interface SortableTableModel extends TableModel {

    /**
     * col is a column index of this model, as for getValueAt.
     */
    public boolean isColumnSortable(int col);

} // end of interface SortableTableModel
