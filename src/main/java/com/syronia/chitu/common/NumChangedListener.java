/*
 * Callback reporting a new quantity value.
 */
package com.syronia.chitu.common;

public interface NumChangedListener
{
    public void numchanged(int num);
}
