/*
 * Holds the app's custom permission names as string constants for code to reference.
 */
package com.wd.master_of_arts_app;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.wd.master_of_arts_app.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE="com.wd.master_of_arts_app.permission.MIPUSH_RECEIVE";
  }
}
