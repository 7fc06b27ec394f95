/*
 * Lets a list item name the view-provider class that renders it.
 */
package com.ixbelio.android.ui.adapter.viewprovider;

/**
 * 表示列表项的对象的接口，提供返回适用于自己的视图提供者这个对象
 * 
 */
public interface IItemBean
{
    public Class<? extends IViewProvider> getViewProviderClass();
}
