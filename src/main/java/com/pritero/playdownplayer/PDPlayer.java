/*
 * Drives one Android MediaPlayer for a streamed path through a small state machine and reports
 * each step to an IPDHandler. Callers set a path with setDataSource, call prepare, then start once
 * onPrepared arrives. While playing, a Timer reports the percent played every second on its own
 * thread. Buffering, error, completion and preparation callbacks from MediaPlayer are forwarded.
 */
package com.pritero.playdownplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class PDPlayer implements OnPreparedListener, OnBufferingUpdateListener, OnErrorListener, OnCompletionListener {

	public enum PDPlayerState {
		PD_INITIAL, PD_PREPARING, PD_PREPARED, PD_PLAYING, PD_PAUSE, PD_STOP,
	}
	public static final int DOWNLOADING = 1002;
	public static final int NETWORK_ERROR = 1004;
    public static final int ON_BUFFERING = 1006;
	
	private Context context;
	private PDPlayerState state;
	private MediaPlayer player;
	private IPDHandler pdHandler;
	private String path;
	private Timer playingTimer;
	

	/**
	 * Registers this object for all four MediaPlayer callbacks and starts in PD_INITIAL, so a path
	 * must still be set and prepared before start works.
	 */
	public PDPlayer(Context context, IPDHandler pdHandler) {
		this.context = context;
		this.pdHandler = pdHandler;
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(this);
		player.setOnBufferingUpdateListener(this);
		player.setOnErrorListener(this);
		player.setOnCompletionListener(this);
		player.setVolume(1, 1);
		state = PDPlayerState.PD_INITIAL;
	}

	/**
	 * Clears any earlier stream first, so the new path is only stored; playback still needs
	 * prepare.
	 */
	public void setDataSource(String path) {
		reset();
		this.path = path;
	}

	protected void doUrlPrepare() {
		try {
			player.setDataSource(path);
			player.prepareAsync();
			state = PDPlayerState.PD_PREPARING;
			pdHandler.onPreparing(this);
		} catch (Exception e) {
			// A throwing setDataSource or prepareAsync reaches the handler as what 1003, and the
			// state is not moved to PD_PREPARING.
			onError(player, 1003, 0);
			e.printStackTrace();
		}
	}
	

	public void prepare() {
		if (state != PDPlayerState.PD_INITIAL) {
			return;
		}
		doUrlPrepare();
	}

	public void start() {
		// Only a prepared or paused player can start; an idle, preparing, stopped or playing one
		// is left as it is.
		if (state != PDPlayerState.PD_PREPARED && state != PDPlayerState.PD_PAUSE) {
			return;
		}
		player.start();
		state = PDPlayerState.PD_PLAYING;
		startPlayingTimer();
		pdHandler.onStart(this);
	}

	public void reset() {
		stop();
		player.reset();
		// Set after stop() has left PD_STOP, so prepare() accepts the player again.
		state = PDPlayerState.PD_INITIAL;
	}

	public void release() {
		reset();
		// The MediaPlayer is freed here, so no method of this object may be called afterwards.
		player.release();
	}

	public void pause() {
		// Tests the MediaPlayer rather than state, so a prepared but unstarted player is not
		// paused and no onPause fires.
		if (player.isPlaying()) {
			player.pause();
			state = PDPlayerState.PD_PAUSE;
			stopPlayingTimer();
	        pdHandler.onPause(this);
		}
	}

	public void stop() {
		// Every reset, setDataSource and release passes through here, so onStop fires even when
		// nothing was playing. The player is paused only while it plays and stopped only once
		// prepared; an idle or preparing one is left to reset().
		if (player.isPlaying()) {
			player.pause();
		}
		if (state == PDPlayerState.PD_PREPARED || state == PDPlayerState.PD_PLAYING
				|| state == PDPlayerState.PD_PAUSE) {
			player.stop();
		}
		state = PDPlayerState.PD_STOP;
        stopPlayingTimer();
        pdHandler.onStop(this);
	}

	public void seekTo(int progress) {
		// progress is a percent of the duration: 50 on a 180000 ms track seeks to 90000 ms.
		int currentPositon = (int) (progress / 100.0 * getDuration());
		player.seekTo(currentPositon);
	}

	public void setVolume(float volume) {
		player.setVolume(volume, volume);
	}

	public PDPlayerState getState() {
		return state;
	}

	public int getCurrentPosition() {
		return player.getCurrentPosition();
	}

	public int getDuration() {
		return player.getDuration();
	}
	
	protected void startPlayingTimer() {
		// The null check stops a second start from adding another timer; delay 0 and period 1000
		// report at once, then each second.
		if (playingTimer == null) {
			final TimerTask playingTimerTask = new TimerTask() {
				@Override
				public void run() {
					onPlaying();
				}
			};
			
			playingTimer = new Timer();
			playingTimer.schedule(playingTimerTask, 0 , 1000);
		}
		
	}
	
	
	protected void stopPlayingTimer() {
		if (playingTimer != null) {
			// A cancelled Timer cannot be scheduled again, so the field is cleared for
			// startPlayingTimer to build a new one.
			playingTimer.cancel();
			playingTimer = null;
		}
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		int cp = mp.getCurrentPosition();
		int du = mp.getDuration();
		// Passed on only within 10 ms of the end: 179995 of 180000 gives 5 and notifies, while
		// 120000 gives 60000 and is dropped.
		if (du - cp <= 10) {
			Log.e("PDPlayer", "cur position: "+mp.getCurrentPosition());
	        pdHandler.onCompletion(this);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int code) {
		pdHandler.onError(this, what);
		Log.e("PDPlayer", "what: "+mp.getCurrentPosition()+", code: "+code);
		// Returning true marks the error handled, so MediaPlayer does not go on to call
		// onCompletion.
		return true;
	}

	public void onPlaying() {
		// Integer percent, e.g. 45000 * 100 / 180000 gives 25; a stream with no known duration
		// reports 0.
		int duration = getDuration();
		int percent = duration > 0 ? getCurrentPosition() * 100 / duration : 0;
        pdHandler.onPlaying(this, percent);
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		   pdHandler.onBuffering(this, percent);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Only a preparing player becomes PD_PREPARED, yet the handler hears onPrepared in any
		// state.
		if (state == PDPlayerState.PD_PREPARING) {
			state = PDPlayerState.PD_PREPARED;
		}

		pdHandler.onPrepared(this);
	}

}
