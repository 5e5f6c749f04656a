/*
 * Runs the app once from a plain main method: JUnit runs the start test, which launches the
 * activity, waits until the first grid has cells, and prints each shown non-empty text in
 * view-tree order. Texts drawn in the menu's active colour are marked with that colour. The exit
 * status is 0 when the test passed and 1 otherwise, with each failure's trace on standard error.
 */
package com.pritero.fm.host;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.pritero.fm.xiaomi.MainActivity;
import com.pritero.fm.xiaomi.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app: launches MainActivity in Robolectric as Android would from the manifest, with
 * the content server's stand-in running, and prints the texts that the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		final MainActivity activity = Host.launch();
		Host.runUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				GridView grid = (GridView) activity.findViewById(R.id.gridView1);
				// The grid is looked up on each poll, because it exists only once the first
				// fragment's view is made; it has children once the first page reached the adapter
				// and was laid out.
				return grid != null && grid.getChildCount() > 0;
			}
		});
		// runUntil's result is not checked; half a second more of app time lets pending
		// main-looper work run before the texts are read.
		Host.run(500);
		System.out.println("The first screen shows:");
		print(activity.getWindow().getDecorView(),
				activity.getResources().getColor(R.color.menu_active));
	}

	private static void print(View view, int activeColor) {
		if (view instanceof TextView && view.isShown()) {
			TextView tv = (TextView) view;
			if (tv.length() > 0) {
				// The low 24 bits are printed, so an opaque 0xffff8800 prints as ff8800.
				boolean active = tv.getCurrentTextColor() == activeColor;
				System.out.println("  " + tv.getText() + (active ? "  [active, colour #"
						+ Integer.toHexString(activeColor & 0xffffff) + "]" : ""));
			}
		}
		// Depth-first, so texts print in layout order; isShown also checks the ancestors, so texts
		// inside hidden groups are skipped.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), activeColor);
			}
		}
	}
}
