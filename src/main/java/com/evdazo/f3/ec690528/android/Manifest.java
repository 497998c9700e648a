package com.evdazo.f3.ec690528.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.evdazo.f3.ec690528.android.permission.MIPUSH_RECEIVE";
  }
}
