/*
 * Shows a paged grid of tag entries for tag group 2. It fills the grid first from a file cache,
 * then from the client's hot-tags request. init creates the list, attaches the adapter and calls
 * loadTags; selecting a cell near the end and getting the connection back call loadTags again.
 * Each response goes through receiveData, which appends TagModel items and refreshes the grid.
 * isLoading is set before a request and cleared in onFinish, so only one request runs at a time.
 * Clicking a cell puts that cell's model in app.tag and opens the broadcast screen under this
 * fragment's TAG.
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
import com.pritero.fm.component.TagItem;
import com.pritero.fm.model.TagModel;
import com.pritero.fm.xiaomi.Constans;
import com.pritero.fm.xiaomi.FileCache;
import com.pritero.fm.xiaomi.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangjingFragment extends BaseFragment {
	
	public final String TAG = "changjing";
	private GridView gridView;
	private BaseAdapter gridViewAdapter;
	
	/**
	 * Sent with the request as the tag group and also used in the cache key, which makes the key
	 * "hottags:2" here.
	 */
	private int flag = 2;
	/**
	 * Created in init rather than in the constructor. The adapter reads it only after init has
	 * assigned it and called setAdapter.
	 */
	private List<TagModel> modelList;
	private boolean isLoading;
	
	public ChangjingFragment() {
		
		gridViewAdapter = new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell is cast back to TagItem and refilled. The model is stored as the
				// view's tag so that the click handler can read it back.
				TagItem item = null;
				if(convertView != null){
					item = (TagItem)convertView;
				}else{
					item = new TagItem(fa);
				}
				TagModel model = (TagModel)getItem(position);
				if(model != null){
					item.setTag(model);
					item.setModel(model);
				}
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
		
		View view = inflater.inflate(R.layout.fragment_tag, container, false);
		
		initView(view);
		
		return view;
	}
	
	private void initView(View view) {
		
		view.setOnClickListener(null);
		
		initDowning(view);

		
		gridView = (GridView) view.findViewById(R.id.gridView1);
		
		gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// load the next page when the selection nears the end
				int size = modelList.size();
				// Example: with 12 items, selecting position 9, 10 or 11 asks for more. With fewer
				// than 3 items, any position does. Calls made while a request is running are
				// dropped by isLoading.
				if(position >= size - 3){
					loadTags();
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
				
				// This is the TagModel that getView attached to the cell.
				Object tag = view.getTag();
				app.tag = tag;
				showBroadcastFragment(TAG);
			}
		});
	}
	
	@Override
	protected void init() {
		super.init();
		// Page size passed to the request, so each page asks for 6 entries.
		rows = 6;
		
		modelList = new ArrayList<TagModel>();
		
		gridView.setAdapter(gridViewAdapter);
		
		loadTags();
		
		showDowning();
	}
	
	
	private void loadTags() {
		
		if (!isLoading) {
			
			// The offset is the number of items already shown. After a first page of 6, the next
			// request starts at 6.
			final int offset = modelList.size();
			
			if (offset == 0) {
				String str = FileCache.get(getCacheKey());
				try {
					// If the cached text is not valid JSON, the exception is caught and the code
					// falls through to the network request.
					JSONObject json = new JSONObject(str);
					// The cached page is shown at once. If it is stale, the request below repeats
					// offset 0, and onSuccess clears the list first so the entries are not
					// doubled.
					receiveData(json, true);

					// cached data younger than one hour is used as is
					boolean checkCache = FileCache.checkCache(
							getCacheKey(), Constans.OUT_TIME);
					
					if (checkCache) {
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			isLoading = true;
			client.getHotTags(offset, rows, flag, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(JSONObject json) {
					
					// offset was captured when the request started, so a first-page response
					// replaces whatever the cache had put in the list.
					if(offset == 0){
						modelList.clear();
					}
					
					receiveData(json, false);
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
					// The loading overlay appears only while the grid is empty, so later pages
					// load without it.
					if (modelList.size() == 0) {
						app.showLoading(fa);
					}
				}
			});

		}

	}
	
	private void receiveData(JSONObject json, boolean iscache) {
		try {
			int code = json.getInt("code");

			if (code == 0) {

				// Only a first page from the network is written to the cache, because onSuccess
				// has just emptied the list for offset 0. Later pages and cache replays are not
				// stored.
				if (modelList.size() == 0 && !iscache) {
					FileCache.set(getCacheKey(), json.toString());
				}

				JSONArray array = json.getJSONArray("data");
				
				int length = array.length();
				// An empty page leaves the list unchanged. A later selection near the end asks
				// again from the same offset.
				if (length == 0) {
					return;
				}
				
				for (int i = 0; i < length; i++) {
					modelList.add(new TagModel(array.getJSONObject(i)));
				}
				
				gridViewAdapter.notifyDataSetChanged();
				
				// On the first data, cell 0 is selected and focused and the grid is recorded as
				// app.lastFocus. Later pages keep the current selection.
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
	
	private String getCacheKey(){
		return "hottags:" + flag;
	}
	
	@Override
	protected void onConnectivityChange(boolean noConnect) {
		super.onConnectivityChange(noConnect);
		
		if(noConnect)return;
		
		// After reconnecting, loading restarts only if nothing is shown yet.
		if(modelList.size() == 0){
			loadTags();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

	}
}
