package com.seltera.greenplumutil;

import java.util.ArrayList;

/**
 * A plain list of objects (for example the parameter rows of a batch).
 */
public class ObjectList extends ArrayList<Object> {
    private static final long serialVersionUID = 1L;
}
