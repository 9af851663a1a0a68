/*
 * Serializable article record whose string fields start empty, except isUpdated, which starts at
 * "1".
 */
package com.elnotia.model;

import java.io.Serializable;

public class Articles implements Serializable {

    private static final long serialVersionUID = 1L;

    public String articleID = "";
    public String articleHeading = "";
    public String articleDescription = "";
    public String chapterID = "";
    public String isUpdated = "1";

    /**
     * Leaves every field at its default.
     */
    public Articles() {

    }

    /**
     * Sets every field but chapterID, which keeps its empty default.
     */
    public Articles(String articleID, String articleHeading, String articleDescription, String isUpdated) {

        this.articleID = articleID;
        this.articleHeading = articleHeading;
        this.articleDescription = articleDescription;
        this.isUpdated = isUpdated;
    }

}
