/*
 * Holds one temp and dura pair; ChaPuDetailsResponse.Message keeps a list of these in its
 * parameter field.
 */
package com.ixbelio.android.ui.chapu.bean;

import java.io.Serializable;

public class ChaPuParameter implements Serializable {
    private int temp;
    private int dura;

    /**
     * The only constructor requires both values, and the setters can change them afterwards.
     */
    public ChaPuParameter(int temp, int dura) {
        this.temp = temp;
        this.dura = dura;
    }

    public int getDura() {
        return dura;
    }

    public int getTemp() {
        return temp;
    }

    public void setDura(int dura) {
        this.dura = dura;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }
}
