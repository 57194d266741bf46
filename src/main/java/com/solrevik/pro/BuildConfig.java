package com.solrevik.pro;

/** Build constants, as the debug build generates them. */
public final class BuildConfig {
  public static final boolean DEBUG = true;
}
