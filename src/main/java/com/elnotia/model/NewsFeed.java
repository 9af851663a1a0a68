/*
 * Holds one feed item as public Strings that start empty, so a field no setter was called for
 * reads as "" rather than null. Each setter only assigns its field.
 */
package com.elnotia.model;

/**
 * One item of the news RSS feed.
 */
public class NewsFeed {
	public String title = "";
	public String desc = "";
	public String links = "";
	public String image_list = "";
	public String pub_date = "";

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setLinks(String links) {
		this.links = links;
	}

	public void setImage_list(String image_list) {
		this.image_list = image_list;
	}

	public void setPub_date(String pub_date) {
		this.pub_date = pub_date;
	}
}
