package net.galdaza.swing;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * TableMap: a table model that reads its cells, row count and columns from the model it wraps,
 * and passes on that model's change events to its own listeners. Subclasses (TableSorter) change
 * the row mapping.
 */
public class TableMap extends AbstractTableModel implements TableModelListener {

    protected TableModel model;

    public TableModel getModel() {
        return (model);
    }

    /**
     * Moves this listener from the old model to the new one, so only the current model's events
     * are passed on. A null model throws here.
     */
    public void setModel(TableModel model) {
        if (this.model != null) {
            this.model.removeTableModelListener(this);
        }
        this.model = model;
        model.addTableModelListener(this);
    }

    /**
     * Row and column indices go to the wrapped model unchanged, and a model must be set first.
     */
    public Object getValueAt(int aRow, int aColumn) {
        return (model.getValueAt(aRow, aColumn));
    }

    /**
     * With no model the table is empty, so a view can show this before setModel is called.
     */
    public int getRowCount() {
        return ((model == null) ? 0 : model.getRowCount());
    }

    public int getColumnCount() {
        return ((model == null) ? 0 : model.getColumnCount());
    }

    public String getColumnName(int aColumn) {
        return (model.getColumnName(aColumn));
    }

    public Class getColumnClass(int aColumn) {
        return (model.getColumnClass(aColumn));
    }

    /**
     * The event is fired unchanged, so its row indices are those of the wrapped model.
     */
    public void tableChanged(TableModelEvent tableModelEvent) {
        fireTableChanged(tableModelEvent);
    }

} // end of class TableMap
