package com.pritero.fm.xiaomi;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Fetches the JSON pages of the content server. Every answer is {"code": 0, "data": [...]}.
 */
public class FmClient {

	/**
	 * The content server's base URL; it points at the stand-in server on this machine.
	 */
	public static String API_URL = "http://127.0.0.1:8719/";

	private AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * Tags of one flag: 2 scene tags, 3 mood tags.
	 */
	public void getHotTags(int offset, int rows, int flag,
			AsyncHttpResponseHandler handler) {
		RequestParams params = getPageParams(offset, rows);
		params.put("flag", String.valueOf(flag));
		client.get(API_URL + "hottags", params, handler);
	}

	/**
	 * Speakers; a keyword, when not null, filters them by name.
	 */
	public void getSpeakers(int offset, int rows, String keyword,
			AsyncHttpResponseHandler handler) {
		RequestParams params = getPageParams(offset, rows);
		if (keyword != null) {
			params.put("keyword", keyword);
		}
		client.get(API_URL + "speakers", params, handler);
	}

	/**
	 * The latest broadcasts, or those of one tag or one speaker when its id is not null.
	 */
	public void getBroadcasts(int offset, int rows, String tagId,
			String speakerId, AsyncHttpResponseHandler handler) {
		RequestParams params = getPageParams(offset, rows);
		if (tagId != null) {
			params.put("tag", tagId);
		}
		if (speakerId != null) {
			params.put("speaker", speakerId);
		}
		client.get(API_URL + "broadcasts", params, handler);
	}

	private RequestParams getPageParams(int offset, int rows) {
		RequestParams params = new RequestParams();
		params.put("offset", String.valueOf(offset));
		params.put("rows", String.valueOf(rows));
		return params;
	}
}
