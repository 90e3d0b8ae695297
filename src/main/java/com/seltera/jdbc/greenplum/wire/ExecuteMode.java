package com.seltera.jdbc.greenplum.wire;

/**
 * How the sender sends a message stream: DEFAULT keeps everything until flush; PARALLEL may
 * send completed CopyData ('d') chunks before flush.
 */
public enum ExecuteMode {
    DEFAULT, PARALLEL
}
