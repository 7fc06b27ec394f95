/*
 * Lets the caller choose the response class at runtime: setBaseRes stores it and getResClass
 * returns it, giving null before any class is set.
 */
package com.ixbelio.android.ui.chapu.request;

import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.modle.BaseRes;

public class ChaPuRequest extends BaseReq {
    public String generateUrl() {
        return null;
    }

    public BaseRes getResBean() {
        return null;
    }

    public Class getResClass() {
        return this.baseRes;
    }

    private Class baseRes;

    public void setBaseRes(Class baseRes) {
        this.baseRes = baseRes;
    }
}
