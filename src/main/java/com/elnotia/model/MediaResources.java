/*
 * Serializable media resource record of string fields, all empty by default, including isUpdated,
 * which starts at "1" in the article and chapter records.
 */
package com.elnotia.model;

import java.io.Serializable;

public class MediaResources implements Serializable {

    private static final long serialVersionUID = 1L;

    public String resourceID = "";
    public String chapterID = "";
    public String mediaName = "";
    public String mediaUrl = "";
    public String mediaType = "";
    public String mediaExtension = "";
    public String isDelete = "";
    /**
     * The created, updated and deleted timestamps are held as strings, not parsed dates.
     */
    public String createdTimestamp = "";
    public String updatedTimestamp = "";
    public String deletedTimestamp = "";
    public String isUpdated = "";
}
