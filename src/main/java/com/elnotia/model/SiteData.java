/*
 * Serializable record with an id and a key-value pair, all three strings starting empty.
 */
package com.elnotia.model;

import java.io.Serializable;

public class SiteData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String siteDataID = "";
    public String keyName = "";
    public String keyValue = "";
}
