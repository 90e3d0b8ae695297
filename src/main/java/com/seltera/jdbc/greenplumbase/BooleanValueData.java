package com.seltera.jdbc.greenplumbase;

/** A standalone boolean holder (internal code 9). */
public class BooleanValueData extends BooleanData {
	public BooleanValueData(BaseConnection paramBaseConnection) {
		super(paramBaseConnection, 9);
	}
}
