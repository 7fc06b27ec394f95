package com.ixbelio.android.ui.util;

/**
 * 缩略图加载器。PicGridviewAdapter只创建它，图片由ImageLoader显示，所以这里没有成员。
 */
public class ThumbLoader {
}
