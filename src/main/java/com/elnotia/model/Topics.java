/*
 * Serializable tag record with an id, a key-value pair and isUpdated, all empty by default.
 */
package com.elnotia.model;

import java.io.Serializable;

public class Topics implements Serializable {

    private static final long serialVersionUID = 1L;

    public String tagID = "";
    public String tagKey = "";
    public String tagValue = "";
    public String isUpdated = "";
}
