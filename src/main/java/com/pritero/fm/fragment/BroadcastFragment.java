/*
 * Shows a paged grid of broadcasts and hands the shown list to the app for playback. init creates
 * an empty modelList, attaches the adapter and asks for the first page. receiveData appends each
 * answered page and refreshes the grid, and selecting a cell among the last three asks for the
 * next page. isLoading keeps one request running at a time. A regained connection reloads only
 * while nothing is shown yet. The tag or speaker filter is read from app.tag on each request, so
 * it follows whatever the app holds at that moment.
 */
package com.pritero.fm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.pritero.fm.component.BroadcastItem;
import com.pritero.fm.model.BroadcastModel;
import com.pritero.fm.model.SpeakerModel;
import com.pritero.fm.model.TagModel;
import com.pritero.fm.xiaomi.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid of broadcasts, loaded six per page: the latest, or those of the tag or speaker in app.tag.
 */
public class BroadcastFragment extends BaseFragment {

	private GridView gridView;
	private BaseAdapter gridViewAdapter;

	private List<BroadcastModel> modelList;
	/**
	 * Set just before a request is sent and cleared in onFinish, which runs on success and on
	 * failure alike; loadBroadcasts does nothing while it is set, so quick selections cannot send
	 * the same page twice.
	 */
	private boolean isLoading;

	public BroadcastFragment() {

		// The adapter reads modelList and fa when the grid calls it, not here, so modelList must
		// exist before init sets the adapter on the grid.
		gridViewAdapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				BroadcastItem item = null;
				// The adapter has one view type, so a recycled view came from this method and the
				// cast holds; the cell is reused and filled with the new model.
				if(convertView != null){
					item = (BroadcastItem)convertView;
				}else{
					item = new BroadcastItem(fa);
				}
				item.setModel((BroadcastModel)getItem(position));
				return item;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return modelList.get(position);
			}

			@Override
			public int getCount() {
				return modelList.size();
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_broadcast, container, false);

		initView(view);

		return view;
	}

	private void initView(View view) {

		// With a null listener the root becomes clickable, so clicks on empty areas stop here.
		view.setOnClickListener(null);

		initDowning(view);

		gridView = (GridView) view.findViewById(R.id.gridView1);

		gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// load the next page when the selection nears the end
				if(position >= modelList.size() - 3){
					// With 6 loaded, positions 3, 4 and 5 pass the test (3 >= 6 - 3), and the next
					// request asks from offset 6.
					loadBroadcasts();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The shown list becomes the play list, and the service plays the clicked one.
				app.broadcastList = new ArrayList<BroadcastModel>(modelList);
				// modelList is copied first, so pages appended later do not change the play list;
				// the clicked position is the index into that copy.
				app.playIndex = position;
				app.sendPlayIndex();
			}
		});
	}

	@Override
	protected void init() {
		super.init();
		// rows is the page size, and the offset sent is the count already loaded, so each page
		// starts where the last one ended.
		rows = 6;

		// Must exist before setAdapter, because getCount reads it as soon as the grid has an
		// adapter.
		modelList = new ArrayList<BroadcastModel>();

		gridView.setAdapter(gridViewAdapter);

		loadBroadcasts();

		// Needs initDowning, called from onCreateView, to have found the image; its drawable must
		// be an AnimationDrawable or the cast fails.
		showDowning();
	}

	private void loadBroadcasts() {

		if (!isLoading) {

			// A TagModel sets the tag filter and a SpeakerModel the speaker filter; any other
			// value, null included, leaves both null and asks for the latest broadcasts.
			String tagId = null;
			String speakerId = null;
			if (app.tag instanceof TagModel) {
				tagId = ((TagModel) app.tag).getId();
			}
			if (app.tag instanceof SpeakerModel) {
				speakerId = ((SpeakerModel) app.tag).getId();
			}

			// Set before the call, so a selection that arrives while the request runs is dropped
			// rather than queued.
			isLoading = true;
			client.getBroadcasts(modelList.size(), rows, tagId, speakerId, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(JSONObject json) {
					receiveData(json);
				}

				@Override
				public void onFailure(Throwable e, String errorResponse) {
					networkError();
				}

				@Override
				public void onFinish() {
					isLoading = false;
					app.closeLoading();
				}

				@Override
				public void onStart() {
					// The blocking loading hint shows only for the first page; later pages load
					// while the grid stays usable.
					if (modelList.size() == 0) {
						app.showLoading(fa);
					}
				}
			});
		}
	}

	private void receiveData(JSONObject json) {
		try {
			// A non-zero code or an empty data array leaves the list and grid unchanged; a
			// malformed answer is printed and ignored.
			if (json.getInt("code") == 0) {

				JSONArray array = json.getJSONArray("data");
				int length = array.length();

				if (length == 0) {
					// Returning here also skips the first-focus step, so an empty first page
					// leaves nothing selected.
					return;
				}

				for (int i = 0; i < length; i++) {
					modelList.add(new BroadcastModel(array.getJSONObject(i)));
				}

				gridViewAdapter.notifyDataSetChanged();

				// The first cell is focused only once, so appended pages do not move the
				// selection.
				if(gridView.getSelectedItem() == null){
					gridView.setSelection(0);
					gridView.requestFocus();
					app.lastFocus = gridView;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onConnectivityChange(boolean noConnect) {
		super.onConnectivityChange(noConnect);

		// After a reconnect a load is tried only when the grid is still empty, for example after
		// the first request failed; shown pages are kept as they are.
		if(!noConnect && modelList.size() == 0){
			loadBroadcasts();
		}
	}
}
