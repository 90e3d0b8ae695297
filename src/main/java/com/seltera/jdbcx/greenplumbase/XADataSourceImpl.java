package com.seltera.jdbcx.greenplumbase;

/**
 * The data source type the class creators' createXAConnection takes.
 * BaseDataSource extends it; XA itself is not offered.
 */
public abstract class XADataSourceImpl
{
}
