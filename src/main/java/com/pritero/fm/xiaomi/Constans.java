/*
 * Shared constants: a preferences name, broadcast action strings and their extra keys, message
 * codes, and the tags MainActivity uses both as fragment tags and as back-stack entry names.
 */
package com.pritero.fm.xiaomi;

public class Constans {
	public static final int OUT_TIME = 3600000;
	public static final String SP_NAME = "com.pritero.xiaomi";
	public static final String FRAGMENT_PLAYER = "fragment_player";

	/**
	 * Action strings for app-wide broadcasts. MainActivity sends KEYDOWN_RECEIVER with the pressed
	 * key under EXTRA_KEYCODE.
	 */
	public static final String INDEX_RECEIVER = "com.pritero.com.xiaomi.index_receiver";
	public static final String KEYDOWN_RECEIVER = "com.pritero.com.xiaomi.keydown_receiver";
	
	public static final int SHOW_BROADCAST = 1001;
	public static final int LOAD_BROADCAST = 1002;
	
	/**
	 * Each value is passed to FmApplication.addFragmentTag when its fragment is shown, so these
	 * also fill the fragment tag stack.
	 */
	public static final String BROADCAST = "broadcast";
	public static final String XINGQING = "xingqing";
	public static final String CHANGJING = "changjing";
	public static final String SPEAKER = "speaker";
	public static final String PLAYER = "player";
	
	public static final String EXTRA_KEYCODE ="extra_keycode";
	public static final String EXTRA_OPT ="extra_opt";
	
	
}
