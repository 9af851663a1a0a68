/*
 * Serializable author record of string fields; all start empty except isUpdated, which starts at
 * "1", while isDeleted starts empty.
 */
package com.elnotia.model;

import java.io.Serializable;

public class Authors implements Serializable {

    private static final long serialVersionUID = 1L;

    public String authorID = "";
    public String authorName = "";
    public String authorCode = "";
    public String authorImage = "";
    public String authorDesignation = "";
    public String biographyUrl = "";
    public String isDeleted = "";
    public String isUpdated = "1";
}
