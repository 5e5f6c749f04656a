package com.pritero.fm.xiaomi;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
