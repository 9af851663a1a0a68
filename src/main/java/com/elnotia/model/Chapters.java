/*
 * Serializable chapter record of strings; isUpdated starts at "1" and scrollPosition at "0", the
 * rest empty.
 */
package com.elnotia.model;

import java.io.Serializable;

public class Chapters implements Serializable {

    private static final long serialVersionUID = 1L;

    public String chapterID = "";
    public String chapterTitle = "";
    public String chapterIntroduction = "";
    public String isUpdated = "1";
    public String scrollPosition = "0";
}
