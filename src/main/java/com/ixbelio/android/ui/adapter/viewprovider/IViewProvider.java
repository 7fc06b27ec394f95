package com.ixbelio.android.ui.adapter.viewprovider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 视图提供者接口用于设置、获取adapter或其他地方需要使用的视图
 * 
 */
public interface IViewProvider
{
    /**
     * 获取视图的方法
     * 
     * @param position
     *            位置
     * @param convertView
     *            如果不为null，则方法应该优先使用解析它
     * @param inflater
     *            解析器，
     * @param data
     *            用于获取目视要填写的数据
     * @return 样本视图
     */
    public View getItemView(int position, View convertView, LayoutInflater inflater, Object data);

    /**
     * 设置视图提供者使用的上下文
     * 
     * @param context
     */
    public void setContext(Context context);
}
