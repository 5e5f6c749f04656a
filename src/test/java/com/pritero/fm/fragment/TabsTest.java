/*
 * Checks the three tag tabs and their links to the broadcast grid against the content server: each
 * tab's first page, paging on selection, a cached first page while it is fresh, network failure
 * and reconnect, and back navigation from a tag's or a speaker's broadcasts. Tabs are switched by
 * clicking their buttons. Each wait goes through waitForGrid, which polls for the expected count
 * and then gives the looper half a second more.
 */
package com.pritero.fm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.AdapterView;
import android.widget.Button;

import com.pritero.fm.host.Host;
import com.pritero.fm.xiaomi.Constans;
import com.pritero.fm.xiaomi.FileCache;
import com.pritero.fm.xiaomi.FmClient;
import com.pritero.fm.xiaomi.R;

import java.io.File;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TabsTest extends ScreenCase {

	@Test
	public void eachTabShowsItsFirstPage() throws Exception {
		int[] buttons = { R.id.xinqingBtn, R.id.changjingBtn, R.id.speakertBtn };
		String[] tags = { Constans.XINGQING, Constans.CHANGJING, Constans.SPEAKER };
		String[] names = { "开心", "睡前", "小林" };
		int active = activity.getResources().getColor(R.color.menu_active);
		for (int i = 0; i < 3; i++) {
			click(buttons[i]);
			waitForGrid(6);
			assertEquals(names[i], text(0, R.id.nameTv));
			assertEquals(tags[i], app.getCurFragmentTag());
			// A tab switch replaces the fragment tag list instead of pushing onto it, so it keeps
			// one entry.
			assertEquals(1, app.getFragmentTagList().size());
			assertEquals(active, ((Button) activity.findViewById(buttons[i])).getCurrentTextColor());
			// Just the clicked tab's button shows the active colour, and the latest tab's button
			// is white again.
			assertEquals(activity.getResources().getColor(R.color.white),
					((Button) activity.findViewById(R.id.lastestBtn)).getCurrentTextColor());
		}
	}

	@Test
	public void selectingNearTheEndLoadsTheNextPageOnce() throws Exception {
		click(R.id.xinqingBtn);
		waitForGrid(6);
		AdapterView.OnItemSelectedListener listener = grid().getOnItemSelectedListener();
		listener.onItemSelected(grid(), null, 2, 2);
		Host.run(1000);
		assertEquals(6, grid().getCount());
		// The second selection comes while the first page request runs, and is dropped.
		listener.onItemSelected(grid(), null, 3, 3);
		listener.onItemSelected(grid(), null, 4, 4);
		// A count of 8, not more, shows the next page was appended once.
		waitForGrid(8);
		assertEquals("思念", text(7, R.id.nameTv));
	}

	@Test
	public void firstPageComesFromTheCacheWhileItIsFresh() throws Exception {
		JSONArray cached = new JSONArray();
		for (int i = 0; i < 6; i++) {
			cached.put(new JSONObject().put("name", "缓存").put("cover", FmClient.API_URL));
		}
		// Written just before the click, the entry is fresh, so the mood tab shows these six
		// cached names instead of the server's.
		FileCache.set("hottags:3", new JSONObject().put("code", 0).put("data", cached).toString());
		click(R.id.xinqingBtn);
		waitForGrid(6);
		assertEquals("缓存", text(0, R.id.nameTv));

		// An hour and one millisecond old, the entry must count as stale on the next visit, which
		// fetches from the server and rewrites the file.
		new File(activity.getCacheDir(), "hottags:3").setLastModified(
				System.currentTimeMillis() - 3600001);
		// Going to another tab and back makes the mood tab load its first page anew.
		click(R.id.changjingBtn);
		waitForGrid(6);
		click(R.id.xinqingBtn);
		waitForGrid(6);
		assertEquals("开心", text(0, R.id.nameTv));
		assertTrue(FileCache.get("hottags:3").contains("开心"));
	}

	@Test
	public void networkErrorShowsAToastAndAReconnectLoadsAgain() throws Exception {
		String apiUrl = FmClient.API_URL;
		// A client pointed at port 1 fails its request, so the tab must show the network error
		// toast.
		FmClient.API_URL = "http://127.0.0.1:1/";
		try {
			click(R.id.speakertBtn);
			assertTrue(Host.runUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return activity.getString(R.string.network_error).equals(
							ShadowToast.getTextOfLatestToast());
				}
			}));
		} finally {
			// API_URL is static and shared by all clients, so it is restored even when the wait
			// above fails.
			FmClient.API_URL = apiUrl;
		}
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(
				ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		Host.run(1000);
		assertEquals("检测到网络中断，请检查网络连接", ShadowToast.getTextOfLatestToast());
		// While no connection is reported, the empty grid stays empty, because a reload is tried
		// only on a connect.
		assertEquals(0, grid().getCount());

		// Without the extra, getBooleanExtra yields false, which counts as connected, so the still
		// empty tab loads its first page.
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitForGrid(6);
		assertEquals("网络已连接", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clickOpensTheBroadcastsAndBackReturnsToTheGrid() throws Exception {
		click(R.id.xinqingBtn);
		waitForGrid(6);
		grid().performItemClick(grid().getChildAt(1), 1, 1);
		// The second mood tag's broadcast grid replaces the tag grid on top of the tag list and
		// holds one broadcast.
		waitForGrid(1);
		assertEquals(Constans.BROADCAST, app.getCurFragmentTag());
		assertEquals("慢慢来，比较快", text(0, R.id.titleTv));

		activity.onBackPressed();
		waitForGrid(6);
		assertEquals(Constans.XINGQING, app.getCurFragmentTag());
		assertEquals("焦虑", text(1, R.id.nameTv));
		// Back clears app.fragment, which showBroadcastFragment set when the tag was clicked.
		assertNull(app.fragment);

		click(R.id.speakertBtn);
		waitForGrid(6);
		grid().performItemClick(grid().getChildAt(0), 0, 0);
		waitForGrid(2);
		assertEquals("晚安，城市", text(1, R.id.titleTv));
		activity.onBackPressed();
		waitForGrid(6);
		assertEquals(Constans.SPEAKER, app.getCurFragmentTag());
		// Back from a speaker's broadcasts returns to the speaker grid without adding to the tag
		// list.
		assertEquals(1, app.getFragmentTagList().size());

		// From a speaker's broadcasts to the latest tab: back there asks before exit.
		grid().performItemClick(grid().getChildAt(0), 0, 0);
		waitForGrid(2);
		// Choosing the latest tab from a speaker's broadcasts makes it the root, so back asks
		// before exit instead of returning to the speaker grid.
		click(R.id.lastestBtn);
		waitForGrid(6);
		activity.onBackPressed();
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
		assertEquals(Constans.BROADCAST, app.getCurFragmentTag());
	}
}
