package com.seltera.jdbc.greenplumbase;

/** A standalone String holder (internal code 10). */
public class StringData extends CharData {
	public StringData() {
		super(null, 10, 0);
	}
}
