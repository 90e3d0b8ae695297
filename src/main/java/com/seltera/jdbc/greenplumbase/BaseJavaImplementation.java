package com.seltera.jdbc.greenplumbase;

/** Passed to BaseData.updateChecksum; carries nothing of its own. */
public class BaseJavaImplementation {
}
