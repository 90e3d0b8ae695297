package com.seltera.jdbc.greenplumbase;

/**
 * Options of a metadata request; the driver passes them on to its catalog queries.
 */
public class RequestOptions
{
	// The metadata request these options belong to
	public int requestId;
}
