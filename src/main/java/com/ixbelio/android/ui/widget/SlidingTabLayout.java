/*
 * Holds only the TabItemName interface, through which a page adapter gives each tab its title.
 */
package com.ixbelio.android.ui.widget;

/**
 * 滑动标签栏；页面适配器实现TabItemName为每个标签提供名称
 */
public class SlidingTabLayout {

	public interface TabItemName {
		String getTabName(int position);
	}
}
