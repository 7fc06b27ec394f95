package com.ixbelio.android.modle.response;

import com.ixbelio.android.modle.BaseRes;

/**
 * 退出群组
 */
public class ExitGroupRes extends BaseRes {
}
