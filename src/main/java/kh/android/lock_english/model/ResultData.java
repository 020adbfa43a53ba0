/*
 * Holds one lookup result: heading, subheading and body text, plus a tag, a link and a list of
 * items. Every field starts empty, so getters return non-null unless a setter was given null.
 */
package kh.android.lock_english.model;

import java.util.ArrayList;

public class ResultData {
	private String tag = "";
	private String link = "";
	private String subheading = "";
	private String heading = "";
	private ArrayList<String> items = new ArrayList<String>();
	private String body = "";

	public String getHeading()
	{
		return heading;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getBody() {
		return body;
	}

	public void setHeading(String heading) {
		this.heading = heading;
	}

	public String getSubheading() {
		return subheading;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Returns the live list, so callers add items in place.
	 */
	public ArrayList<String> getItems() {
		return items;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setSubheading(String subheading) {
		this.subheading = subheading;
	}
}
