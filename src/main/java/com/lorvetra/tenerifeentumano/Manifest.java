/*
 * Constants for the two custom permission names declared under the app's package.
 */
package com.lorvetra.tenerifeentumano;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.lorvetra.tenerifeentumano.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE="com.lorvetra.tenerifeentumano.permission.MAPS_RECEIVE";
  }
}
