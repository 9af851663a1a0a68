/*
 * Serializable record of version details; all six fields, including size and both version ids, are
 * strings that start empty.
 */
package com.elnotia.model;

import java.io.Serializable;

public class VersionInformation implements Serializable {

    private static final long serialVersionUID = 1L;

    public String lastTimestamp = "";
    public String versionName = "";
    public String versionDescription = "";
    public String versionID = "";
    public String size = "";
    public String lastVersionID = "";
}
