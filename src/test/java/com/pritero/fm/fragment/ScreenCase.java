package com.pritero.fm.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.TextView;

import com.pritero.fm.host.Host;
import com.pritero.fm.xiaomi.FmApplication;
import com.pritero.fm.xiaomi.MainActivity;
import com.pritero.fm.xiaomi.R;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;

/**
 * Launches the app as Android would and waits for the latest broadcasts; helpers for the grids.
 */
public abstract class ScreenCase {

	protected MainActivity activity;
	protected FmApplication app;

	@Before
	public void setUp() throws Exception {
		activity = Host.launch();
		app = (FmApplication) activity.getApplication();
		waitForGrid(6);
	}

	/**
	 * Destroys the service as Android does when the app ends, so that no player's progress timer
	 * outlives its test and reports into the next one.
	 */
	@After
	public void tearDown() {
		app.playerService.onDestroy();
	}

	/**
	 * The grid of the fragment on top of app's tag list.
	 */
	protected GridView grid() {
		Fragment top = activity.getSupportFragmentManager().findFragmentByTag(
				app.getCurFragmentTag());
		return top == null || top.getView() == null ? null
				: (GridView) top.getView().findViewById(R.id.gridView1);
	}

	protected void waitForGrid(final int count) throws Exception {
		Host.runUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid() != null && grid().getCount() == count
						&& grid().getChildCount() > 0;
			}
		});
		Host.run(500);
		assertEquals(count, grid().getCount());
	}

	protected String text(int position, int id) {
		return ((TextView) grid().getChildAt(position).findViewById(id)).getText().toString();
	}

	protected void click(int buttonId) throws Exception {
		activity.findViewById(buttonId).performClick();
	}
}
