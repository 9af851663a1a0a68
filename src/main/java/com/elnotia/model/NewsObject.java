/*
 * Serializable news item of string fields, all empty by default; the publication date is also kept
 * as a plain string.
 */
package com.elnotia.model;

import java.io.Serializable;

public class NewsObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public String newsID = "";
    public String title = "";
    public String description = "";
    public String PubDate = "";
    public String url = "";
    public String thumbImage = "";
}
