package com.seltera.jdbc.greenplumbase;

import java.util.ArrayList;

/**
 * The rows of getTypeInfo(), kept ordered by DATA_TYPE (rows of the same DATA_TYPE keep the order
 * in which they were added).
 */
public class TypeInfoList extends ArrayList<TypeInfo>
{
	public void addTypeInfo(TypeInfo info)
	{
		int i = size();
		while (i > 0 && get(i - 1).dataType > info.dataType)
			i--;
		add(i, info);
	}
}
