package com.seltera.jdbc.greenplumbase;

import java.util.ArrayList;

/**
 * The arguments of a metadata request, by slot (1-based), and the values the catalog query binds
 * to its parameter markers, in marker order.
 */
public class RequestValues
{
	private Object[] values = new Object[10];
	private ArrayList<Object> binds = new ArrayList<Object>();

	public Object getValue(int slot)
	{
		return slot < values.length ? values[slot] : null;
	}

	public void setValue(int slot, Object value)
	{
		values[slot] = value;
	}

	/**
	 * Adds the value for the next parameter marker of the query being built.
	 */
	public void bind(Object value)
	{
		binds.add(value);
	}

	public ArrayList<Object> getBindValues()
	{
		return binds;
	}

	public void clear()
	{
		values = new Object[10];
		binds.clear();
	}
}
