/*
 * Checks FmClient, FileCache and FmApplication under Robolectric. The first test sends three
 * requests in turn and gathers their parsed items into one shared list, waiting for each batch
 * before sending the next, so the list order is fixed. The other two tests check FileCache's age
 * rules and FmApplication's fan-out of one message to every registered handler.
 */
package com.pritero.fm.xiaomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.pritero.fm.host.Host;
import com.pritero.fm.model.BroadcastModel;
import com.pritero.fm.model.SpeakerModel;
import com.pritero.fm.model.TagModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {

	/**
	 * Shared by every handler that collect makes, and filled in arrival order; the indexes
	 * asserted below depend on each request finishing before the next starts.
	 */
	private final List<Object> models = new ArrayList<Object>();

	/**
	 * Picks the model type from kind: "tag" and "speaker" map to their models, and any other
	 * value, such as "broadcast", builds a BroadcastModel.
	 */
	private JsonHttpResponseHandler collect(final String kind) {
		return new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject json) {
				try {
					JSONArray data = json.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject item = data.getJSONObject(i);
						models.add(kind.equals("tag") ? new TagModel(item)
								: kind.equals("speaker") ? new SpeakerModel(item)
										: new BroadcastModel(item));
					}
				} catch (JSONException e) {
					// A malformed page becomes an AssertionError instead of being swallowed, so a
					// missing "data" array cannot pass unnoticed.
					throw new AssertionError(e);
				}
			}
		};
	}

	@Test
	public void pagesArriveFromTheServerAsModels() throws Exception {
		FmClient client = new FmClient();
		client.getHotTags(6, 6, 2, collect("tag"));
		// Counts are running totals over the shared list: 2 tags, then 2 + 6 = 8 after the
		// speakers, then 8 + 1 = 9 after the broadcasts.
		waitForModels(2);
		client.getSpeakers(0, 6, null, collect("speaker"));
		waitForModels(8);
		client.getBroadcasts(0, 6, "t2", null, collect("broadcast"));
		waitForModels(9);

		// Flag 2 holds eight scene tags: the second page holds the last two.
		assertEquals("清晨", ((TagModel) models.get(0)).getName());
		assertEquals("t16", ((TagModel) models.get(1)).getId());
		assertEquals("小林", ((SpeakerModel) models.get(2)).getName());
		BroadcastModel broadcast = (BroadcastModel) models.get(8);
		assertEquals("慢慢来，比较快", broadcast.getTitle());
		assertEquals("阿杰", broadcast.getSpeak());
		assertEquals(FmClient.API_URL + "audio/b2.mp3", broadcast.getUrl());
		assertEquals(FmClient.API_URL + "img/bg.png", broadcast.getBackground());
	}

	/**
	 * The extra Host.run(300) after the count is reached lets a late surplus item show up as a
	 * size mismatch in the final check.
	 */
	private void waitForModels(final int count) throws Exception {
		assertTrue(Host.runUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return models.size() == count;
			}
		}));
		Host.run(300);
		assertEquals(count, models.size());
	}

	@Test
	public void fileCacheKeepsEntriesAndTellsTheirAge() {
		// A key with no entry reads back as an empty string and never counts as fresh.
		assertEquals("", FileCache.get("hottags:2"));
		assertFalse(FileCache.checkCache("hottags:2", 3600000));

		FileCache.set("hottags:2", "{\"code\":0}");
		assertEquals("{\"code\":0}", FileCache.get("hottags:2"));
		assertTrue(FileCache.checkCache("hottags:2", 3600000));

		// The entry's file is named by its key in the app's cache dir; backdating it by 3600001 ms
		// puts it one ms past the 3600000 ms limit.
		new File(RuntimeEnvironment.getApplication().getCacheDir(), "hottags:2")
				.setLastModified(System.currentTimeMillis() - 3600001);
		assertFalse(FileCache.checkCache("hottags:2", 3600000));
	}

	@Test
	public void everyHandlerGetsTheMessage() {
		FmApplication app = (FmApplication) RuntimeEnvironment.getApplication();
		final List<Integer> got = new ArrayList<Integer>();
		for (int i = 0; i < 2; i++) {
			app.addHandler(new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					got.add(msg.what);
				}
			});
		}
		// idle() delivers the queued messages; a size of 2 shows that each of the two handlers got
		// its own copy with what = 7.
		app.sendMessage(Message.obtain(null, 7));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, got.size());
		assertEquals(7, (int) got.get(1));
	}
}
