package brataRa;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * A table model that shows the rows of another model sorted by one column. A click on a column
 * header sorts by that column, ascending first, descending on the next click, unsorted on the
 * third. Values that are numbers are compared as numbers, all others as text.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {

	private static final long serialVersionUID = 1L;
	private TableModel model;
	/**
	 * rows[i] is the model row shown at view row i.
	 */
	private Integer[] rows = new Integer[0];
	private int column = -1;
	private int direction = 0;

	public TableSorter(TableModel model) {
		this.model = model;
		model.addTableModelListener(this);
		sort();
	}

	public void setTableHeader(final JTableHeader header) {
		header.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int col = header.getColumnModel().getColumn(
						header.columnAtPoint(e.getPoint())).getModelIndex();
				// direction 1 is ascending, 2 descending, 0 unsorted; a newly clicked column
				// always starts ascending.
				direction = (col == column) ? (direction + 1) % 3 : 1;
				column = col;
				sort();
				fireTableDataChanged();
			}
		});
	}

	private void sort() {
		rows = new Integer[model.getRowCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = i;
		}
		if (direction == 0 || column < 0) {
			return;
		}
		Arrays.sort(rows, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				int c = compareValues(model.getValueAt(a, column), model.getValueAt(b, column));
				return direction == 1 ? c : -c;
			}
		});
	}

	/**
	 * Numeric only when both values parse: "9" sorts before "10", but "9" against "n/a" compares
	 * as text. Null counts as "".
	 */
	private static int compareValues(Object a, Object b) {
		String s1 = a == null ? "" : a.toString();
		String s2 = b == null ? "" : b.toString();
		try {
			return Double.compare(Double.parseDouble(s1), Double.parseDouble(s2));
		} catch (NumberFormatException e) {
			return s1.compareTo(s2);
		}
	}

	/**
	 * Any model change rebuilds the row map from the new row count, keeping the current column and
	 * direction.
	 */
	public void tableChanged(TableModelEvent e) {
		sort();
		fireTableStructureChanged();
	}

	public int getRowCount() {
		return rows.length;
	}

	public int getColumnCount() {
		return model.getColumnCount();
	}

	public String getColumnName(int col) {
		return model.getColumnName(col);
	}

	public Object getValueAt(int row, int col) {
		return model.getValueAt(rows[row], col);
	}
}
