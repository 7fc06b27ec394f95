/*
 * Declares a utility class that holds no fields or methods.
 */
package com.zenrodor.ixbelio.android.ui.widget;

public class DialogUtils {

}
