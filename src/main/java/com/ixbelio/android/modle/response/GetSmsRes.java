package com.ixbelio.android.modle.response;

import com.ixbelio.android.modle.BaseRes;

/**
 * 获取短信验证码
 */
public class GetSmsRes extends BaseRes {
}
