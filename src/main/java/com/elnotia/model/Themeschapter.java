/*
 * Serializable theme record pairing a drawable resource id for its icon with a string id, name and
 * delete flag.
 */
package com.elnotia.model;

import com.propeller.fia.R;

import java.io.Serializable;

public class Themeschapter implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Defaults to the launcher drawable from the app's R class until the three-argument
     * constructor sets another.
     */
    public int themeIcon = R.drawable.ic_launcher;
    public String themeID = "";
    public String themeName = "";
    public String isDelete = "";

    public Themeschapter() {
    }

    /**
     * Sets icon, id and name; isDelete stays empty.
     */
    public Themeschapter(int themeIcon, String themeID, String themeName) {
        this.themeIcon = themeIcon;
        this.themeName = themeName;
        this.themeID = themeID;
    }

}
