package com.ixbelio.android.ui.teaman.model;

/**
 * 泡茶模式，字段见 com.zenrodor.ixbelio.bean.TeaModelBean
 */
public class TeaModelBean extends com.zenrodor.ixbelio.bean.TeaModelBean {
}
