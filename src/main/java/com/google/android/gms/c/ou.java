/*
 * Declares a Binder interface with four overloaded calls that take or return strings and booleans;
 * any of them can fail with RemoteException.
 */
package com.google.android.gms.c;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface ou
  extends IInterface
{
  public abstract String a()
    throws RemoteException;
  
  public abstract String a(String value)
    throws RemoteException;
  
  public abstract void a(String value, boolean flag)
    throws RemoteException;
  
  public abstract boolean a(boolean flag)
    throws RemoteException;
}
