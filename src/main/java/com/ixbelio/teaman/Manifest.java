/*
 * Holds this app's custom permission names as compile-time string constants in a nested class.
 */
package com.ixbelio.teaman;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.easemob.chatuidemo.permission.C2D_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.easemob.chatuidemo.permission.MIPUSH_RECEIVE";
  }
}
