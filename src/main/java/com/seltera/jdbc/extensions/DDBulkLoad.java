package com.seltera.jdbc.extensions;

/**
 * Marker for the driver's bulk load objects.
 */
public interface DDBulkLoad
{
}
