package com.ixbelio.android.modle.response;

import com.ixbelio.android.modle.BaseRes;

/**
 * 忘记密码
 */
public class UserForgetPwdRes extends BaseRes {
}
