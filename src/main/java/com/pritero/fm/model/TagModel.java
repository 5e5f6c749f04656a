/*
 * Holds one tag as read from a JSON object; its id is what BroadcastFragment sends as the tag
 * filter.
 */
package com.pritero.fm.model;

import org.json.JSONObject;

/**
 * A mood (flag 3) or scene (flag 2) tag.
 */
public class TagModel extends BaseModel {

	private String id;
	private String name;
	private String cover;

	/**
	 * A missing key becomes an empty string rather than an error.
	 */
	public TagModel(JSONObject json) {
		id = json.optString("id");
		name = json.optString("name");
		cover = json.optString("cover");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCover() {
		return cover;
	}
}
