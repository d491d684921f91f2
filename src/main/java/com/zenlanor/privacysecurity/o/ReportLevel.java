/*
 * Int constants LOW (1) and HIGH (2); StatsDispatcher stores the level with queued events but does
 * not use it when sending.
 */
package com.zenlanor.privacysecurity.o;

public final class ReportLevel {
  public static final int LOW =  1;
  public static final int HIGH =  2;

  private static final int[] VALUES = new int[] {
    LOW ,
  HIGH ,
  };
  
  protected ReportLevel() {}
}
