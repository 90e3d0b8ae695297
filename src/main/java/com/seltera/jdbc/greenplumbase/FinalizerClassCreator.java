package com.seltera.jdbc.greenplumbase;

/**
 * The default class creator (DDTEK.includeFinalizers not FALSE); it creates
 * the same classes as DefaultClassCreator.
 */
public class FinalizerClassCreator extends DefaultClassCreator
{
    public FinalizerClassCreator ()
    {
    }
}
