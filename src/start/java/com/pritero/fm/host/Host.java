package com.pritero.fm.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.pritero.fm.xiaomi.MainActivity;
import com.pritero.service.PlayerService;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part, which Android plays on a device and Robolectric plays here: it gives the
 * media player the media info of the broadcasts, binds PlayerService as Android does, launches
 * MainActivity as the launcher would, and runs the main looper.
 */
public class Host {

	/**
	 * Every broadcast's stream lasts three minutes and is ready half a second after it is asked
	 * for.
	 */
	public static final int DURATION = 180000;

	public static MainActivity launch() {
		bindPlayerService();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Creates PlayerService and hands its binder to whoever binds it; the player gets the media
	 * info of every broadcast.
	 */
	public static PlayerService bindPlayerService() {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(DURATION, 500);
			}
		});
		Application app = RuntimeEnvironment.getApplication();
		PlayerService service = Robolectric.setupService(PlayerService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(
				app, PlayerService.class), service.onBind(null));
		return service;
	}

	/**
	 * Runs the main looper for the given app time, in steps, while the network threads answer.
	 */
	public static void run(long millis) {
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			sleep(10);
		}
	}

	/**
	 * Runs the main looper until the condition holds, for ten seconds of real time at most.
	 */
	public static boolean runUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) {
				return true;
			}
			sleep(50);
		}
		return false;
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
