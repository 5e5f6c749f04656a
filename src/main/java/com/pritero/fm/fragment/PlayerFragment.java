/*
 * Shows the current broadcast with play, previous, next, progress and volume controls. It sends
 * user actions through app and redraws itself from broadcasts. init registers one receiver for
 * three actions, draws app.broadcast and sets the volume bar from the music stream. The receiver
 * then swaps the play/pause icon on state changes, redraws on ON_CHANGE, moves the progress bar
 * and time text while playing, and resyncs the volume bar after volume keys. onDestroy unregisters
 * the receiver.
 */
package com.pritero.fm.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pritero.fm.model.BroadcastModel;
import com.pritero.fm.xiaomi.Constans;
import com.pritero.fm.xiaomi.R;
import com.pritero.service.PlayerService;

public class PlayerFragment extends BaseFragment {
	
	public final String TAG = "player";
	
	private View mainView;
	private ImageView playOrPauseIv;
	private View leftFl;
	private View rightFl;
	private SeekBar seekBar;
	private SeekBar seekBar2;
	private TextView titleTv;
	private TextView contentTv;
	private TextView wordTv;
	private TextView speakerTv;
	private TextView playingTv;
	/**
	 * Set in init and then used by the volume listener and the key branch of the receiver.
	 */
	private AudioManager am;
	
	private View volumnIconView;

	private ImageView bgIv;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_player, container, false);
		
		initView(view);
		
		return view;
	}

	private void initView(View view) {
		
		view.setOnClickListener(null);
		
		mainView = view;
		
		
		playOrPauseIv = (ImageView) view.findViewById(R.id.playOrPauseIv);
		leftFl = view.findViewById(R.id.preIv);
		rightFl = view.findViewById(R.id.nextIv);
		seekBar = (SeekBar) view.findViewById(R.id.seekBar1);
		seekBar2 = (SeekBar) view.findViewById(R.id.seekBar2);
		
		titleTv = (TextView) view.findViewById(R.id.titleTv);
		contentTv = (TextView) view.findViewById(R.id.contentTv);
		wordTv = (TextView) view.findViewById(R.id.wordTv);
		speakerTv = (TextView) view.findViewById(R.id.speakerTv);
		playingTv = (TextView) view.findViewById(R.id.playingTv);
		
		volumnIconView = view.findViewById(R.id.volumnIconView);
		
		bgIv = (ImageView)view.findViewById(R.id.bgIv);
		
		// The buttons only send requests through app. The play/pause icon changes later, when a
		// PLAYER_STATE broadcast arrives.
		playOrPauseIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				app.sendPlayOrPause();
			}
		});
		
		leftFl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				app.sendPlayPrev();
			}
		});
		
		rightFl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				app.sendPlayNext();
			}
		});
		
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				// Only drags by the user seek. setProgress from the PLAYER_PLAYING broadcast also
				// lands here but with fromUser false, so playback updates never turn into seeks.
				// The bar value is passed to seekTo unchanged.
				if(fromUser){
					app.playerService.seekTo(progress);
				}
				
			}
		});
		
		seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				// Runs for every change, including code calls, so the icon shows as disabled
				// whenever the volume is 0.
				if(progress == 0){
					volumnIconView.setEnabled(false);
				}else{
					volumnIconView.setEnabled(true);
				}
				
				// The user's choice is written to the music stream and kept in app.volumnIndex.
				// This lets init restore the value next time. Flag 0 asks for no extra system
				// feedback.
				if(fromUser){
					Log.e("PlayerFragment", "Progress: " + progress);
					app.volumnIndex = progress;
					am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
				}
			}
		});
	}
	
	@Override
	protected void init() {
		super.init();
		registReceiver();
		showBroadcast();
		playOrPauseIv.requestFocus();
		
		am = (AudioManager) fa.getSystemService(Context.AUDIO_SERVICE);
		int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int cur = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		// -1 means no volume has been saved yet, so the first visit uses the current stream
		// volume.
		if(app.volumnIndex == -1){
			app.volumnIndex = cur;
		}
		
		seekBar2.setMax(max);
		// setMax runs first so that the progress is measured against the stream's own range.
		seekBar2.setProgress(app.volumnIndex);
		
		Log.e("PlayerFragment", "Max: " + max + ", Current: " + cur);
	}
	
	private void registReceiver() {
		
		// The same receiver is registered once for each action, and onReceive tells the actions
		// apart by string. The single unregisterReceiver in onDestroy removes all three filters.
		fa.registerReceiver(playerReceiver, new IntentFilter(PlayerService.PLAYER_STATE));
		fa.registerReceiver(playerReceiver, new IntentFilter(PlayerService.PLAYER_PLAYING));
		fa.registerReceiver(playerReceiver, new IntentFilter(Constans.KEYDOWN_RECEIVER));
		
	}
	
	private void showPlaying() {
		
		// The service values are treated as milliseconds. Example: 185000 becomes 185 s and is
		// shown as "3:05".
		int duration = app.playerService.getDuration()/1000;
		int position = app.playerService.getPosition()/1000;
		
		String dur = timeFormat(duration);
		String pos = timeFormat(position);
		
		playingTv.setText(pos + "/" + dur);
	}
	
	/**
	 * Minutes are never wrapped into hours, so 3725 s gives "62:05".
	 */
	private String timeFormat(int val){
		int min = val/60;
		int sec = val % 60;
		
		StringBuilder sb = new StringBuilder();
		sb.append(min).append(":");
		if(sec < 10){
			sb.append("0");
		}
		sb.append(sec);
		
		return sb.toString();
	}
	
	private BroadcastModel model;
	
	private BroadcastReceiver playerReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if(action.equals(PlayerService.PLAYER_STATE)){
				
				int state = intent.getIntExtra(PlayerService.EXTRA_STATE, 0);
				
				// Unlisted states, and the default 0 when the extra is missing, leave the screen
				// unchanged.
				switch(state){
				case PlayerService.ON_START:
					playOrPauseIv.setImageResource(R.drawable.stop_bg);
					break;
					
				case PlayerService.ON_PAUSE:
				case PlayerService.ON_STOP:
					playOrPauseIv.setImageResource(R.drawable.player_bg);
					break;
					
				case PlayerService.ON_CHANGE:
					showBroadcast();
					break;
				}
			}
			
			if(action.equals(PlayerService.PLAYER_PLAYING)){
				int percent = intent.getIntExtra(PlayerService.EXTRA_PERCENT, 0);
				seekBar.setProgress(percent);
				showPlaying();
			}
			
			if(action.equals(Constans.KEYDOWN_RECEIVER)){
				int keyCode = intent.getIntExtra(Constans.EXTRA_KEYCODE, 0);
				// The bar is set from the stream volume after the key is handled. Because fromUser
				// is false, the listener only updates the icon and does not write the volume back.
				if(keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
					int cur = am.getStreamVolume(AudioManager.STREAM_MUSIC);
					seekBar2.setProgress(cur);
					
					Log.e("PlayerFragment", "Key Cur:" + cur);
				}
				Log.e("PlayerFragment", "KeyCode:" + keyCode);
			}
		}
	};
	
	private void showBroadcast(){
		// When app.broadcast is null, the previous texts and image stay on screen.
		model = app.broadcast;
		if(model != null){
			
			String bgUrl = model.getBackground() + "!fmbg";
			
			Picasso.with(fa).load(bgUrl).into(bgIv);
			
			titleTv.setText(model.getTitle());
			wordTv.setText(model.getWord());
			contentTv.setText(model.getContent());
			speakerTv.setText(model.getSpeak());
			
			// While preparing, the screen shows buffering text and the stop icon, as when playing.
			// The text is replaced by the time once PLAYER_PLAYING broadcasts arrive.
			if(app.playerService.isPreparing()){
				playingTv.setText("正在缓冲中");
				playOrPauseIv.setImageResource(R.drawable.stop_bg);
			}
			
			if(app.playerService.isPlaying()){
				playOrPauseIv.setImageResource(R.drawable.stop_bg);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		
		// Unregistered before super.onDestroy, since registration used fa.
		fa.unregisterReceiver(playerReceiver);
		
		super.onDestroy();
	}
}
