package com.ixbelio.android.ui.teaman.model;

/**
 * 茶机相关的回复，即 com.ixbelio.android.modle.BaseRes
 */
public class BaseRes extends com.ixbelio.android.modle.BaseRes {
}
