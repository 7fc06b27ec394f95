package com.zenrodor.ixbelio.bean;

import com.zenrodor.aloha.framework.network.BaseRes;

/**
 * 添加沏茶器茶友返回的结果
 */
public class UploadUserSetRes extends BaseRes{
}
