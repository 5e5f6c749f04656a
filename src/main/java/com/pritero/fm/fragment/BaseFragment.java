package com.pritero.fm.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.pritero.fm.xiaomi.FmApplication;
import com.pritero.fm.xiaomi.FmClient;
import com.pritero.fm.xiaomi.MainActivity;
import com.pritero.fm.xiaomi.R;

/**
 * Common base of the screens: the activity, the application, the content client and the page
 * size, the "downing" hint and connectivity changes.
 */
public class BaseFragment extends Fragment {

	protected MainActivity fa;
	protected FmApplication app;
	protected FmClient client = new FmClient();
	protected int rows;

	private ImageView downingIv;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		fa = (MainActivity) activity;
		app = (FmApplication) activity.getApplication();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	/**
	 * Runs once the view exists.
	 */
	protected void init() {
		fa.registerReceiver(connectivityReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
	}

	protected void initDowning(View view) {
		downingIv = (ImageView) view.findViewById(R.id.downingIv);
	}

	/**
	 * Starts the animation of the hint that more items lie below.
	 */
	protected void showDowning() {
		((AnimationDrawable) downingIv.getDrawable()).start();
	}

	protected void networkError() {
		app.showToast(fa, R.string.network_error);
	}

	protected void onConnectivityChange(boolean noConnect) {
	}

	/**
	 * Puts the broadcasts of app.tag in place of the tab's fragment; back returns to the tab.
	 */
	protected void showBroadcastFragment(String tag) {
		app.fragment = tag;
		fa.popFragment();
		fa.showBroadcastFragment();
	}

	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onConnectivityChange(intent.getBooleanExtra(
					ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
		}
	};

	@Override
	public void onDestroy() {
		fa.unregisterReceiver(connectivityReceiver);
		super.onDestroy();
	}
}
