package com.zenrodor.ixbelio.android.ui.widget;

import android.widget.PopupWindow;

/**
 * 选择城市的弹窗（首页和网页中声明，尚未弹出）
 */
public class SelectCitysPopupWindow extends PopupWindow {
}
