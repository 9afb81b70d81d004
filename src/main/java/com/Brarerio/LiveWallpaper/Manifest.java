package com.Brarerio.LiveWallpaper;

/**
 * Holds the permission name used for cloud-to-device messages, prefixed with the package name.
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.Brarerio.LiveWallpaper.permission.C2D_MESSAGE";
  }
}
