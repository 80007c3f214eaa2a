/*
 * Declares the custom JPUSH_MESSAGE permission name as a string constant for code.
 */
package com.valvatix.jiandanshops;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.valvatix.jiandanshops.permission.JPUSH_MESSAGE";
  }
}
