package com.seltera.jdbc.greenplumbase;

/**
 * A stream that knows how many bytes it will deliver.
 */
public interface SizedInputStream
{
    /** The number of bytes the stream delivers, or -1 when unknown. */
    long length ();
}
