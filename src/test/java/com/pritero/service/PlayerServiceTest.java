/*
 * Drives PlayerService through the same inputs a device would send and checks its state and the
 * app's current broadcast. Those inputs are PLAYER_CONTROL broadcasts, media-button and
 * headphone-unplug intents, and audio focus changes. setUp seeds three broadcasts b0 to b2,
 * captures each MediaPlayer the service creates, binds the service and starts b0 playing. Each
 * test depends on that starting point, and tearDown destroys the service.
 */
package com.pritero.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;

import com.pritero.fm.host.Host;
import com.pritero.fm.model.BroadcastModel;
import com.pritero.fm.xiaomi.FmApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

	private FmApplication app;
	private PlayerService service;
	private MediaPlayer mediaPlayer;

	@Before
	public void setUp() throws Exception {
		app = (FmApplication) RuntimeEnvironment.getApplication();
		// Three entries make index moves wrap: PLAY_PREV from 0 lands on 2, and NEXT from 2 lands
		// back on b0.
		for (int i = 0; i < 3; i++) {
			app.broadcastList.add(new BroadcastModel(new JSONObject().put("title", "b" + i)
					.put("url", "http://127.0.0.1/audio/b" + i + ".mp3")));
		}
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				// Kept so the focus test can read the player's volume through its shadow.
				mediaPlayer = player;
				// A call that a device refuses in the player's state fails the test.
				shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
			}
		});
		service = Host.bindPlayerService();
		// The tests rely on playback starting at b0, so later title checks count from index 0.
		control(PlayerService.PLAY_INDEX);
		assertTrue(service.isPlaying());
	}

	@After
	public void tearDown() {
		service.onDestroy();
	}

	/**
	 * Sends the control and then lets Host run for 1000 ms, so the receiver and the player's
	 * preparation settle before a test asserts.
	 */
	private void control(int control) {
		app.sendBroadcast(new Intent(PlayerService.PLAYER_CONTROL).putExtra(
				PlayerService.EXTRA_CONTROL, control));
		Host.run(1000);
	}

	private void mediaButton(int keyCode) {
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
				new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
		Host.run(1000);
	}

	@Test
	public void headsetButtonsAndUnpluggingReachTheirReceivers() {
		// Unplugging headphones pauses playback.
		app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		Host.run(100);
		assertTrue(service.isPause());
		mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		assertTrue(service.isPlaying());
		mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		assertTrue(service.isPause());
		// PLAY followed by PAUSE ends paused, unlike PLAY_PAUSE, which toggles.
		mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY);
		mediaButton(KeyEvent.KEYCODE_MEDIA_PAUSE);
		assertTrue(service.isPause());
		mediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
		assertEquals("b1", app.broadcast.getTitle());
		mediaButton(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
		assertEquals("b0", app.broadcast.getTitle());
		assertTrue(service.isPlaying());
	}

	@Test
	public void controlBroadcastsDriveThePlayer() {
		control(PlayerService.PLAY_OR_PAUSE);
		assertTrue(service.isPause());
		control(PlayerService.PLAY_OR_PAUSE);
		assertTrue(service.isPlaying());
		control(PlayerService.PLAY_PREV);
		// PLAY_PREV from index 0 wraps to the last of the three broadcasts.
		assertEquals(2, app.playIndex);
		control(PlayerService.PLAY_NEXT);
		assertEquals("b0", app.broadcast.getTitle());
		app.playIndex = 1;
		// Setting playIndex first and then sending PLAY_INDEX plays that entry, here b1.
		control(PlayerService.PLAY_INDEX);
		assertEquals("b1", app.broadcast.getTitle());
		control(PlayerService.PLAY_STOP);
		// STOP leaves the service neither playing nor paused.
		assertFalse(service.isPlaying() || service.isPause());
	}

	@Test
	public void audioFocusDucksPausesAndResumes() {
		AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// This is the listener the service passed when it asked for audio focus.
		AudioManager.OnAudioFocusChangeListener listener = shadowOf(am)
				.getLastAudioFocusRequest().listener;
		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
		// Ducking lowers the volume to 0.2, and regaining focus restores 1.
		assertEquals(0.2f, shadowOf(mediaPlayer).getLeftVolume(), 0.001f);
		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		assertTrue(service.isPause());
		// Media buttons are off while focus is lost.
		mediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
		// The title stays b0, showing the NEXT button was ignored.
		assertEquals("b0", app.broadcast.getTitle());
		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertTrue(service.isPlaying());
		assertEquals(1f, shadowOf(mediaPlayer).getLeftVolume(), 0.001f);
		mediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
		assertEquals("b1", app.broadcast.getTitle());
		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		// A broadcast picked after a lasting loss takes the focus back.
		control(PlayerService.PLAY_NEXT);
		assertTrue(service.isPlaying());
		mediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
		// Buttons work again after the focus is retaken: NEXT from b2 wraps to b0.
		assertEquals("b0", app.broadcast.getTitle());
	}

	@Test
	public void aBroadcastPausedOrStoppedWhilePreparingWaitsForTheUser() {
		// No Host run follows this send, so the pause or stop below arrives while the next
		// broadcast is still preparing.
		app.sendBroadcast(new Intent(PlayerService.PLAYER_CONTROL).putExtra(
				PlayerService.EXTRA_CONTROL, PlayerService.PLAY_NEXT));
		control(PlayerService.PLAY_OR_PAUSE);
		assertFalse(service.isPlaying());
		mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		assertTrue(service.isPlaying());

		app.sendBroadcast(new Intent(PlayerService.PLAYER_CONTROL).putExtra(
				PlayerService.EXTRA_CONTROL, PlayerService.PLAY_NEXT));
		control(PlayerService.PLAY_STOP);
		assertFalse(service.isPlaying());
	}

	@Test
	public void aStreamWithoutDurationReportsProgress() throws Exception {
		// The second argument is the shadow player's preparation delay; a duration of 0 makes b1 a
		// stream with no known length.
		ShadowMediaPlayer.MediaInfo stream = new ShadowMediaPlayer.MediaInfo(Host.DURATION, 500);
		stream.duration = 0;
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/audio/b1.mp3"),
				stream);
		// From b0, NEXT plays b1, the URL given the zero-duration info above.
		control(PlayerService.PLAY_NEXT);
		final List<Integer> percents = new ArrayList<Integer>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A missing extra reads as -1, so the first reported value must be a real 0 and
				// not an absent percent.
				percents.add(intent.getIntExtra(PlayerService.EXTRA_PERCENT, -1));
			}
		}, new IntentFilter(PlayerService.PLAYER_PLAYING));
		assertTrue(Host.runUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !percents.isEmpty();
			}
		}));
		assertEquals(0, (int) percents.get(0));
	}
}
