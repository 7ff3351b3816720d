/*
 * Declares one method with no arguments and no result, for implementers to supply.
 */
package com.google.android.gms.c;

public abstract interface ox
{
  public abstract void u();
}
