package com.seltera.jdbc.greenplumbase;

import java.util.ArrayList;

/**
 * A list of strings, e.g. the table types of a driver.
 */
public class StringList extends ArrayList<String>
{
}
