/*
 * Holds shared string constants: one SharedPreferences file name and one key for entries stored in
 * that file.
 */
package com.zenrodor.ixbelio.framework;

public class APPConstants {
    /**
     * SharedPreferences Name常量
     */
    public static final String SP_NAME_GLOBEL = "globel";

    /**
     * SharedPreferences Key常量
     */
    public static final String SP_KEY_GLOBEL_FIRSTENTER = "firstenter";
}
