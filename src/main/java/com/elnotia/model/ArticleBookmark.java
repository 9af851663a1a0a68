/*
 * Serializable record of a bookmarked article; its string fields start empty, except isUpdated,
 * which starts at "1".
 */
package com.elnotia.model;

import java.io.Serializable;

public class ArticleBookmark implements Serializable {

    private static final long serialVersionUID = 1L;

    public String articleID = "";
    public String articleHeading = "";
    public String articleDescription = "";
    public String chapterID = "";
    public String isUpdated = "1";
    public String timeStamp = "";
}
