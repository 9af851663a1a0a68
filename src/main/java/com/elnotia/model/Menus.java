/*
 * Serializable menu entry pairing a name with an int icon, both set by its only constructor.
 */
package com.elnotia.model;

import java.io.Serializable;

public class Menus implements Serializable {

    private static final long serialVersionUID = 1L;
    public String mName = "";
    public int mIcon = 0;

    public Menus(String mName, int mIcon) {
        this.mName = mName;
        this.mIcon = mIcon;
    }
}
