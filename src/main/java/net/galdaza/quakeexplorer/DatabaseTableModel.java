package net.galdaza.quakeexplorer;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import net.galdaza.swing.SortableTableModel;

/**
 * DatabaseTableModel: the rows of a trace table, one Object[] per channel set, with the event
 * each row comes from. The first three columns hold the component (z, n, e) trace cells, each
 * the component code followed by the trace's codebase and reference; subclasses name the columns.
 */
public abstract class DatabaseTableModel extends AbstractTableModel implements SortableTableModel {

    // column names common to all database tables
    public static final String[] COLUMN_NAMES = {"z", "n", "e", "sta", "chan"};
    /**
     * Each name here must also appear in getTableColumnNames, since isColumnSortable matches by
     * name.
     */
    public static final String[] SORTABLE_COLUMN_NAMES = {"sta", "chan"};

    protected static final int NUMBER_OF_COMPONENTS = 3;

    // rows of the table (Object[]) and the Event of each row
    protected Vector rows = new Vector();
    /**
     * Must stay index-aligned with rows; init replaces only rows, so eventVector has to be set
     * alongside it.
     */
    protected Vector eventVector = new Vector();

    // components whose traces are used (all, in this version)
    protected boolean[] compIsSelected = {true, true, true};

    /**
     * gets the table/model column names
     */
    public abstract String[] getTableColumnNames();

    public abstract String[] getSortableTableColumnNames();

    /**
     * returns the names of a followed by those of b
     */
    public static String[] concatenateNames(String[] a, String[] b) {
        // Example: the five common names plus {"mag"} give six names, "mag" at index 5.
        String[] names = new String[a.length + b.length];
        System.arraycopy(a, 0, names, 0, a.length);
        System.arraycopy(b, 0, names, a.length, b.length);
        return (names);
    }

    /**
     * sets the rows (Object[]) of the table
     */
    public void init(Vector rows) {
        this.rows = rows;
        // Tells the TableSorter and table that every row may have changed.
        fireTableDataChanged();
    }

    public Event getEvent(int row) {
        // An out-of-range row gives null, which findTraceRef treats as no trace.
        if (row < 0 || row >= eventVector.size()) {
            return (null);
        }
        return ((Event) eventVector.elementAt(row));
    }

    /**
     * returns the index of a named column, -1 if there is none
     */
    public int getColForName(String name) {
        String[] names = getTableColumnNames();
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return (i);
            }
        }
        // getValueAt(row, name) with an unknown name passes -1 on, so the array access throws.
        return (-1);
    }

    public Object getValueAt(int row, String name) {
        return (getValueAt(row, getColForName(name)));
    }

    public int getNumberOfComponents() {
        return (NUMBER_OF_COMPONENTS);
    }

    public boolean getCompIsSelected(int i) {
        // i runs from 0 to NUMBER_OF_COMPONENTS - 1.
        return (compIsSelected[i]);
    }

    /**
     * returns the trace references (codebase + reference) of the selected components of a row
     * that has a trace for them; the component code that starts each cell is left out
     */
    public String[] getTraceRefs(int row) {
        Vector refs = new Vector();
        Event event = getEvent(row);
        for (int i = 0; i < getNumberOfComponents(); i++) {
            Object cell = getValueAt(row, i);
            // An empty cell means the channel set has no trace for that component.
            if (!getCompIsSelected(i) || cell == null || cell.toString().length() < 1) {
                continue;
            }
            // Unmatched cells add nothing, so the result can be shorter than the number of
            // selected components.
            String ref = findTraceRef(event, cell.toString());
            if (ref != null) {
                refs.addElement(ref);
            }
        }
        String[] traceRefs = new String[refs.size()];
        refs.copyInto(traceRefs);
        return (traceRefs);
    }

    /**
     * returns the reference (codebase + reference, trimmed) of the event's trace whose cell is
     * given (the component code may have 1 or 2 characters, so it is matched, not cut off)
     */
    protected String findTraceRef(Event event, String cell) {
        for (int k = 0; event != null && k < event.channelSetList.size(); k++) {
            ChannelSet channelSet = (ChannelSet) event.channelSetList.elementAt(k);
            for (int j = 0; j < channelSet.traceRefList.size(); j++) {
                TraceRef traceRef = (TraceRef) channelSet.traceRefList.elementAt(j);
                // Example: comp "Z", codebase "data/", reference "a.tr" match the cell
                // "Zdata/a.tr" and give "data/a.tr".
                if (cell.equals(traceRef.comp + channelSet.codebase + traceRef.reference)) {
                    return ((channelSet.codebase + traceRef.reference).trim());
                }
            }
        }
        return (null);
    }

    // TableModel and SortableTableModel methods

    public int getRowCount() {
        return (rows.size());
    }

    public int getColumnCount() {
        return (getTableColumnNames().length);
    }

    public String getColumnName(int col) {
        return (getTableColumnNames()[col]);
    }

    public Object getValueAt(int row, int col) {
        // Each row is an Object[] in column order; a shorter array throws for the missing columns.
        return (((Object[]) rows.elementAt(row))[col]);
    }

    /**
     * the class of the column's values (Double for numbers, so that TableSorter compares them as
     * numbers)
     */
    public Class getColumnClass(int col) {
        // The class comes from the first non-null value; an empty or all-null column reports
        // Object.
        for (int i = 0; i < rows.size(); i++) {
            if (getValueAt(i, col) != null) {
                return (getValueAt(i, col).getClass());
            }
        }
        return (Object.class);
    }

    public boolean isColumnSortable(int col) {
        String[] names = getSortableTableColumnNames();
        for (int i = 0; i < names.length; i++) {
            // Matched by name, so sortable names must equal table column names exactly.
            if (names[i].equals(getColumnName(col))) {
                return (true);
            }
        }
        return (false);
    }

} // end of class DatabaseTableModel
