/*
 * Serializable user profile of string fields plus a list of interest ids that starts as an empty
 * list rather than null.
 */
package com.elnotia.model;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String userID = "";
    public String title = "";
    public String firstName = "";
    public String lastName = "";
    public String emailAddress = "";
    public String nationalityID = "";
    public String jobTitle = "";
    public String password = "";
    /**
     * Neither constructor sets this list, so each instance starts with its own empty list.
     */
    public ArrayList<String> interestIDs = new ArrayList<>();

    /**
     * Leaves every field at its default.
     */
    public UserInfo() {

    }

    /**
     * Assigns each string argument to the field of the same name; the password is stored exactly
     * as passed in.
     */
    public UserInfo(String userID, String title, String firstName, String lastName, String emailAddress,
                    String nationalityID, String jobTitle, String password) {
        this.userID = userID;
        this.title = title;
        this.firstName = firstName;
        this.lastName = lastName;
        this.emailAddress = emailAddress;
        this.nationalityID = nationalityID;
        this.jobTitle = jobTitle;
        this.password = password;
    }

}
