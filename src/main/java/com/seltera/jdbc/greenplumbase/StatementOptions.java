package com.seltera.jdbc.greenplumbase;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes the columns of a result and, for metadata results, the request kind.
 */
public class StatementOptions
{
	// Metadata request id (0 for user queries)
	public int					kind;
	public List<BaseColumn>		columns = new ArrayList<BaseColumn>();

	public StatementOptions() {
	}

	public void addColumn(BaseColumn column) {
		columns.add(column);
	}

	public int getColumnCount() {
		return columns.size();
	}

	/**
	 * Returns the column description (1-based).
	 */
	public BaseColumn getColumn(int column) {
		return columns.get(column - 1);
	}
}
