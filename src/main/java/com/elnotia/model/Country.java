/*
 * Non-serializable pair of country name and code, both empty by default.
 */
package com.elnotia.model;

public class Country {

    public String country_name = "";
    public String country_code = "";
}
