/*
 * Serializable video record holding both an id and a separate videoID, with all fields empty
 * strings by default.
 */
package com.elnotia.model;

import java.io.Serializable;

public class Videos implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id = "";
    public String videoID = "";
    public String videoTitle = "";
    public String videoDescription = "";
    public String videoThumbnail = "";
    public String videoUrl = "";
}
