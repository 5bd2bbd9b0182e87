package com.lorvetra.tenerifeentumano;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
