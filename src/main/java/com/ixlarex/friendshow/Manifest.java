/*
 * Holds the string constant naming the app's MIPUSH_RECEIVE permission.
 */
package com.ixlarex.friendshow;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.ixlarex.friendshow.permission.MIPUSH_RECEIVE";
  }
}
