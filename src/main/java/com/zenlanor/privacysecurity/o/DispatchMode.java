/*
 * Int constants SYNC (1) and ASYNC (2); StatsDispatcher.sendEvent compares against SYNC before
 * sending.
 */
package com.zenlanor.privacysecurity.o;

public final class DispatchMode {
  public static final int SYNC =  1;
  public static final int ASYNC =  2;

  private static final int[] VALUES = new int[] {
    SYNC ,
  ASYNC ,
  };
  
  protected DispatchMode() {}
}
