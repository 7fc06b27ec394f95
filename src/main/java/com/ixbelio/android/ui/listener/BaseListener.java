package com.ixbelio.android.ui.listener;

/**
 * 基类callback
 *
 */
public interface BaseListener {
	
}
