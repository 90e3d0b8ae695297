package com.seltera.jdbc.greenplumbase;

/** A standalone byte holder (internal code 1). */
public class ByteValueData extends ByteData {
	public ByteValueData(BaseConnection paramBaseConnection) {
		super(paramBaseConnection, 1);
	}
}
