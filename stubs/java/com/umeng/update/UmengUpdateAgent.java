/*
 * Stand-in for the Umeng update SDK, which no registry serves: it checks for no update and only
 * logs the call.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	public static void update(Context context) {
		Log.i("Umeng", "update " + context.getPackageName());
	}
}
