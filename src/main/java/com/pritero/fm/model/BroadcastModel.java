/*
 * Holds one broadcast's fields as read from one JSON object of a broadcasts answer, for the grid
 * cell, the play list and the player screen.
 */
package com.pritero.fm.model;

import org.json.JSONObject;

/**
 * One broadcast: its audio URL, texts and images.
 */
public class BroadcastModel extends BaseModel {

	private String url;
	private String title;
	private String word;
	private String content;
	private String speak;
	private String background;
	private String cover;

	/**
	 * optString gives an empty string for a missing key, so a broadcast without, say, a cover
	 * still builds and its getter returns "" instead of failing.
	 */
	public BroadcastModel(JSONObject json) {
		url = json.optString("url");
		title = json.optString("title");
		word = json.optString("word");
		content = json.optString("content");
		speak = json.optString("speak");
		background = json.optString("background");
		cover = json.optString("cover");
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getWord() {
		return word;
	}

	public String getContent() {
		return content;
	}

	public String getSpeak() {
		return speak;
	}

	public String getBackground() {
		return background;
	}

	public String getCover() {
		return cover;
	}
}
