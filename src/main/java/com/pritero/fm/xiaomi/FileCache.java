package com.pritero.fm.xiaomi;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Caches strings as files in the app's cache folder, one file a key.
 */
public class FileCache {

	private static File dir;

	public static void init(Context context) {
		dir = context.getCacheDir();
	}

	/**
	 * Returns an empty string when the key has no entry.
	 */
	public static String get(String key) {
		try {
			return new String(Files.readAllBytes(getFile(key).toPath()),
					StandardCharsets.UTF_8);
		} catch (IOException e) {
			return "";
		}
	}

	public static void set(String key, String value) {
		try {
			Files.write(getFile(key).toPath(),
					value.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when the entry exists and was written less than maxAge milliseconds ago.
	 */
	public static boolean checkCache(String key, long maxAge) {
		File file = getFile(key);
		return file.exists()
				&& System.currentTimeMillis() - file.lastModified() < maxAge;
	}

	private static File getFile(String key) {
		return new File(dir, key);
	}
}
