/*
 * Holds one speaker as read from a JSON object; its id is what BroadcastFragment sends as the
 * speaker filter.
 */
package com.pritero.fm.model;

import org.json.JSONObject;

/**
 * A speaker of broadcasts.
 */
public class SpeakerModel extends BaseModel {

	private String id;
	private String name;
	private String cover;

	/**
	 * A missing key becomes an empty string rather than an error.
	 */
	public SpeakerModel(JSONObject json) {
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
