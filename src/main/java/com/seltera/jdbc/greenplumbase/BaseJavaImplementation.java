package com.seltera.jdbc.greenplumbase;

/** Passed to BinaryData.updateChecksum; carries nothing of its own. */
public class BaseJavaImplementation {
}
