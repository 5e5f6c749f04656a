/*
 * Stand-in for the Umeng analytics SDK, which no registry serves: it sends nothing and only logs
 * the calls.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	public static void onResume(Context context) {
		Log.i("Umeng", "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i("Umeng", "onPause " + context.getClass().getSimpleName());
	}
}
