/*
 * Non-serializable interest record; isChecked, its only boolean, starts false.
 */
package com.elnotia.model;

public class Interests {

    public String interestID = "";
    public String interestName = "";
    public String isDelete = "";
    public boolean isChecked = false;
}
