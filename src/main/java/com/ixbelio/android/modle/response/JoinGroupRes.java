/*
 * Response type adding no fields or methods of its own to BaseRes.
 */
package com.ixbelio.android.modle.response;

import com.ixbelio.android.modle.BaseRes;

public class JoinGroupRes extends BaseRes{

}
