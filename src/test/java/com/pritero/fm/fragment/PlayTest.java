/*
 * Checks playback started from the latest tab: a grid click makes the six shown broadcasts the
 * play list and starts the service, the mini bar and the player screen show the playing broadcast,
 * and the player's buttons, seek bar, volume bar and the back key drive the service. Each test
 * starts from ScreenCase's launched app with six broadcasts in the grid. App time is advanced
 * through Host or the main looper's shadow, so the media player's half-second preparation and its
 * progress timer run on the test's clock.
 */
package com.pritero.fm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.pritero.fm.host.Host;
import com.pritero.fm.xiaomi.Constans;
import com.pritero.fm.xiaomi.R;
import com.pritero.service.PlayerService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PlayTest extends ScreenCase {

	private View player;

	private String shown(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the last of the six latest broadcasts and waits until it plays.
	 */
	private void playLast() {
		// performItemClick runs the grid's click listener with position 5, so the six models are
		// copied and index 5 is played; a second of app time covers the half-second preparation.
		grid().performItemClick(grid().getChildAt(5), 5, 5);
		Host.run(1000);
		assertTrue(app.playerService.isPlaying());
	}

	private void openPlayer() {
		activity.findViewById(R.id.playingLl).performClick();
		Host.run(500);
		// The player fragment is found by its tag; its view holds the controls that the later
		// helpers click and read.
		player = activity.getSupportFragmentManager().findFragmentByTag(Constans.PLAYER).getView();
	}

	private void click(View root, int id) {
		root.findViewById(id).performClick();
		// A second of app time covers a new stream's half-second preparation after next or
		// previous.
		Host.run(1000);
	}

	@Test
	public void startShowsTheLatestTabWithTheServiceBound() {
		assertEquals(activity.getResources().getColor(R.color.menu_active),
				((Button) activity.findViewById(R.id.lastestBtn)).getCurrentTextColor());
		assertEquals(Constans.BROADCAST, app.getCurFragmentTag());
		assertEquals("给自己一个拥抱", text(0, R.id.titleTv));
		assertNotNull(app.playerService);
		assertEquals("update com.pritero.fm.xiaomi", ShadowLog.getLogsForTag("Umeng").get(0).msg);
		assertEquals("onResume MainActivity", ShadowLog.getLogsForTag("Umeng").get(1).msg);
	}

	@Test
	public void clickPlaysAndThePlayerScreenControlsPlayback() {
		playLast();
		// 6 is one page of broadcasts, and 5 is the clicked position kept as the index into the
		// copied list.
		assertEquals(6, app.broadcastList.size());
		assertEquals(5, app.playIndex);
		assertEquals("和焦虑做朋友", shown(activity.getWindow().getDecorView(), R.id.miniTitleTv));
		assertEquals("正在播放", shown(activity.getWindow().getDecorView(), R.id.extraTv));
		// The now-playing icon's frame animation must be running while a broadcast plays.
		assertTrue(((AnimationDrawable) ((ImageView) activity.findViewById(R.id.nowplayingIv))
				.getDrawable()).isRunning());

		openPlayer();
		assertEquals("和焦虑做朋友", shown(player, R.id.titleTv));
		assertEquals("第9期 · 平静", shown(player, R.id.wordTv));
		assertEquals("老陈和你聊聊「和焦虑做朋友」。", shown(player, R.id.contentTv));
		assertEquals("老陈", shown(player, R.id.speakerTv));

		// The same button toggles: the first click pauses and the second resumes.
		click(player, R.id.playOrPauseIv);
		assertTrue(app.playerService.isPause());
		click(player, R.id.playOrPauseIv);
		assertTrue(app.playerService.isPlaying());
		// Next after the last wraps to the first, and previous from the first to the last.
		click(player, R.id.nextIv);
		assertEquals("给自己一个拥抱", shown(player, R.id.titleTv));
		// The mini bar must change along with the player screen.
		assertEquals("给自己一个拥抱", shown(activity.getWindow().getDecorView(), R.id.miniTitleTv));
		click(player, R.id.preIv);
		assertEquals("和焦虑做朋友", shown(player, R.id.titleTv));
	}

	@Test
	public void progressFollowsPlaybackAndTheSeekBarSeeks() throws Exception {
		playLast();
		openPlayer();
		SeekBar seekBar = (SeekBar) player.findViewById(R.id.seekBar1);
		// idleFor moves the main looper's clock 45 seconds at once, with no real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
		// It began a second ago: half a second after the click, and half a second before the
		// player screen opened.
		waitForProgress(seekBar, "0:46/3:00", 25);

		// Calling the listener as a user drag would, with fromUser true, seeks to 50 percent; 50
		// percent of 3:00 is 90 seconds, shown as 1:30.
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 50, true);
		waitForProgress(seekBar, "1:30/3:00", 50);

		// At the end of a broadcast the next one plays; after the last comes the first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
		// 91 seconds from 1:30 passes the 3:00 end; after the last index, 5, playback moves to
		// index 0, and one more second lets it get ready.
		Host.run(1000);
		assertEquals(0, app.playIndex);
		assertTrue(app.playerService.isPlaying());
	}

	/**
	 * Waits, without moving the app's clock, for the player's once-a-second progress report. A
	 * tick can fire while the clock still moves and carry an older percent, while the time text
	 * is read when the report arrives, so both must show the clock where it stopped.
	 */
	private void waitForProgress(SeekBar seekBar, String text, int progress) throws Exception {
		// Each round sleeps 100 ms of real time and then runs only tasks already due, so the app
		// clock stays where it stopped; after 30 rounds the asserts below fail with the last
		// values shown.
		for (int i = 0; i < 30 && !(text.equals(shown(player, R.id.playingTv))
				&& seekBar.getProgress() == progress); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(text, shown(player, R.id.playingTv));
		assertEquals(progress, seekBar.getProgress());
	}

	@Test
	public void volumeBarSetsTheVolumeAndFollowsTheVolumeKeys() {
		playLast();
		openPlayer();
		AudioManager am = activity.getSystemService(AudioManager.class);
		SeekBar volume = (SeekBar) player.findViewById(R.id.seekBar2);
		// The bar's range is the music stream's maximum, so each bar step is one volume step.
		assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());

		shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 0, true);
		assertEquals(0, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		// At volume 0 the volume icon is disabled; a step above 0 enables it again and is also
		// kept in app.volumnIndex.
		assertFalse(player.findViewById(R.id.volumnIconView).isEnabled());
		shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 3, true);
		assertEquals(3, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(3, app.volumnIndex);
		assertTrue(player.findViewById(R.id.volumnIconView).isEnabled());

		// The device changes the volume on a volume key; the bar follows it.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		// The stream is set to 5 before the key arrives, so the bar must read the current stream
		// volume rather than count key presses.
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_VOLUME_UP));
		Host.run(100);
		assertEquals(5, volume.getProgress());
	}

	@Test
	public void backClosesThePlayerThenAsksBeforeExit() {
		playLast();
		openPlayer();
		// The first back removes the player fragment and leaves the latest tab on top.
		activity.onBackPressed();
		Host.run(500);
		assertNull(activity.getSupportFragmentManager().findFragmentByTag(Constans.PLAYER));
		assertEquals(Constans.BROADCAST, app.getCurFragmentTag());

		activity.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The neutral button closes the dialog and keeps the activity and playback going; the
		// positive button, clicked next, finishes the activity and stops playback.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Host.run(500);
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		assertTrue(app.playerService.isPlaying());

		activity.onBackPressed();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(
				DialogInterface.BUTTON_POSITIVE).performClick();
		Host.run(500);
		assertTrue(activity.isFinishing());
		assertFalse(app.playerService.isPlaying());
	}

	@Test
	public void leavingTheScreenStopsPlaybackAndCloses() {
		playLast();
		// Pausing the activity, as leaving the screen does, must finish it and stop playback.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
		Host.run(500);
		assertTrue(activity.isFinishing());
		assertFalse(app.playerService.isPlaying());
	}
}
