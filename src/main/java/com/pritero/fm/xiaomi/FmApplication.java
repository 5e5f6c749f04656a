/*
 * Process-wide state shared by the activity and its fragments: the current broadcast list and
 * playing item, the bound player service, a stack of fragment tags, a set of message handlers and
 * one loading dialog. MainActivity pushes a tag each time it adds a fragment to the back stack and
 * pops one each time it pops the back stack, so the tag stack mirrors the back stack. Handlers
 * registered through addHandler receive every message passed to sendMessage or sendEmptyMessage.
 * The sendPlay methods drive the player only through broadcasts with PlayerService.PLAYER_CONTROL
 * as the action, never through direct calls.
 */
package com.pritero.fm.xiaomi;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.pritero.fm.model.BroadcastModel;
import com.pritero.service.PlayerService;

import java.util.ArrayList;
import java.util.List;

/**
 * The application class for whole app
 * 
 */
public class FmApplication extends Application {
	// 当前播放列表标识
	public static enum ListFlag {
		LASTEST, XINQING, CHANGJING
	}

	// 当前播放列表
	public List<BroadcastModel> broadcastList;

	/**
	 * Tag of the tab that MainActivity shows again when back is pressed on the broadcast list.
	 * Null means back follows the normal path.
	 */
	public String fragment;

	// 当前播放频道下标
	public int playIndex = 0;
	// 当前音量标
	public int volumnIndex = -1;

	// 当前播放频道广播体
	public BroadcastModel broadcast;
	// 播放服务
	public PlayerService playerService;

	/**
	 * Non-null only while a dialog created by showLoading is open.
	 */
	private ProgressDialog progressDialog;

	// 消息通知集合
	public List<Handler> handlers;

	/**
	 * MainActivity gives focus back to this view after a normal back pop.
	 */
	public View lastFocus;
	/**
	 * Stack of fragment tags, top at the end. Kept in step with the fragment back stack by
	 * MainActivity.
	 */
	private ArrayList<String> fragmentTagList;

	/**
	 * Returns the last pushed tag, or null when the stack is empty.
	 */
	public String getCurFragmentTag() {
		String tag = null;
		if (fragmentTagList.size() > 0) {
			int index = fragmentTagList.size() - 1;
			tag = fragmentTagList.get(index);
		}
		return tag;
	}

	public void addFragmentTag(String tag) {
		fragmentTagList.add(tag);
	}

	/**
	 * Removes and returns the top tag. It returns null and changes nothing when the stack is
	 * empty.
	 */
	public String popFragmentTag() {
		String tag = null;
		if (fragmentTagList.size() > 0) {
			int index = fragmentTagList.size() - 1;
			tag = getCurFragmentTag();
			fragmentTagList.remove(index);
		}
		return tag;
	}

	/**
	 * Returns the live list, not a copy, so callers' size checks see later pushes and pops.
	 */
	public ArrayList<String> getFragmentTagList() {
		return this.fragmentTagList;
	}

	/**
	 * MainActivity clears this before showing the broadcast list.
	 */
	public Object tag;

	@Override
	public void onCreate() {
		super.onCreate();
		// The lists are created here, so the tag, handler and list methods are only usable after
		// the application has been created.
		broadcastList = new ArrayList<BroadcastModel>();
		handlers = new ArrayList<Handler>();
		fragmentTagList = new ArrayList<String>();
		FileCache.init(this);
	}

	/**
	 * Show toast
	 * 
	 * @param context
	 * @param id
	 */
	public void showToast(Context context, int id) {
		Toast t = Toast.makeText(context, id, Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}

	/**
	 * Show toast
	 * 
	 * @param context
	 * @param message
	 */
	public void showToast(Context context, String message) {
		Toast t = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}

	/**
	 * Show loading view
	 * 
	 * @param context
	 */
	public void showLoading(Context context) {
		// Only one dialog exists at a time. A second call while one is open does nothing, even
		// when it passes a different context.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle(R.string.app_name);
			progressDialog
					.setMessage(context.getString(R.string.common_loading));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	/**
	 * Close loading view
	 */
	public void closeLoading() {
		// Clears the field so the next showLoading builds a fresh dialog. Exceptions from hiding
		// the dialog are printed, not thrown.
		if (progressDialog != null) {
			try {
				progressDialog.hide();
				progressDialog.cancel();
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 添加消息通知
	 * 
	 * @param handler
	 */
	public void addHandler(Handler handler) {
		// Ignores a handler that is already registered, so no handler gets a message twice.
		if (handlers.indexOf(handler) < 0) {
			handlers.add(handler);
		}
	}

	/**
	 * 移除消息通知
	 * 
	 * @param handler
	 */
	public void removeHandler(Handler handler) {
		handlers.remove(handler);
	}

	/**
	 * Each registered handler gets the same code. With no handlers registered, nothing is sent.
	 */
	public void sendEmptyMessage(int what) {
		for (Handler h : handlers) {
			h.sendEmptyMessage(what);
		}
	}

	public void sendMessage(Message msg) {
		// A message can be queued only once, so each handler gets its own copy.
		for (Handler h : handlers) {
			h.sendMessage(Message.obtain(msg));
		}
	}

	/**
	 * Each send method broadcasts a PLAYER_CONTROL intent whose EXTRA_CONTROL value names the
	 * command for PlayerService.
	 */
	public void sendPlayIndex() {
		Intent intent = new Intent(PlayerService.PLAYER_CONTROL);
		intent.putExtra(PlayerService.EXTRA_CONTROL, PlayerService.PLAY_INDEX);
		sendBroadcast(intent);
	}

	public void sendPlayOrPause() {
		Intent intent = new Intent(PlayerService.PLAYER_CONTROL);
		intent.putExtra(PlayerService.EXTRA_CONTROL, PlayerService.PLAY_OR_PAUSE);
		sendBroadcast(intent);
	}

	public void sendPlayNext() {
		Intent intent = new Intent(PlayerService.PLAYER_CONTROL);
		intent.putExtra(PlayerService.EXTRA_CONTROL, PlayerService.PLAY_NEXT);
		sendBroadcast(intent);
	}

	public void sendPlayPrev() {
		Intent intent = new Intent(PlayerService.PLAYER_CONTROL);
		intent.putExtra(PlayerService.EXTRA_CONTROL, PlayerService.PLAY_PREV);
		sendBroadcast(intent);
	}
}
