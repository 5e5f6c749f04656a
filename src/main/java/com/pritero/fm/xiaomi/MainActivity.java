/*
 * Hosts the app's screens: four tab buttons swap list fragments inside the main container, a
 * now-playing bar opens the player fragment, and back handling pops them. Each fragment shown is
 * added to the back stack and its tag pushed onto FmApplication's tag stack, and popFragment
 * removes both, so the stack size tells how many fragments are open. The activity binds
 * PlayerService and stores it in the application. It listens for player-state broadcasts to
 * animate the bar and show the current title, and for connectivity broadcasts to show toasts.
 * Pausing the activity stops playback and finishes it.
 */
package com.pritero.fm.xiaomi;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.pritero.fm.fragment.BroadcastFragment;
import com.pritero.fm.fragment.ChangjingFragment;
import com.pritero.fm.fragment.PlayerFragment;
import com.pritero.fm.fragment.SpeakerFragment;
import com.pritero.fm.fragment.XinqingFragment;
import com.pritero.fm.model.BroadcastModel;
import com.pritero.service.PlayerService;

public class MainActivity extends FragmentActivity {

	private Button lastestBtn, xinqingBtn, changjingBtn, speakerBtn;

	private PlayerService playerService;
	private FragmentManager fm;
	private ViewGroup mainFragment;
	private AnimationDrawable animDrawable;
	private TextView titleTv, extraTv;
	private ImageView nowplayingIv;
	private BroadcastModel model;
	private View playingLl;

	/**
	 * Indexed like btnIndex: 0 latest, 1 xinqing, 2 changjing, 3 speaker.
	 */
	private Button[] menuBtns;

	/**
	 * -1 until the first tab is chosen, so the first click of any tab passes its index check.
	 */
	private int btnIndex = -1;
	private FmApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// 友盟自动更新
		UmengUpdateAgent.update(this);

		// 获取application引用
		app = (FmApplication) getApplication();
		fm = getSupportFragmentManager();
		// 绑定播放服务
		bindPlayerService();
		// Views must be looked up before the receiver is registered, because the receiver uses the
		// animation and the title view.
		initView();
		registerReceiver(mainReceiver, new IntentFilter(
				PlayerService.PLAYER_STATE));
		registerReceiver(mainReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));

		// Opens the broadcast list as the first screen. Because btnIndex is -1, the click always
		// shows it.
		lastestBtn.performClick();
	}

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			playerService.stopSelf();
			playerService = null;
			Log.e("MainActivity", name.toString());
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// playerService stays null until this callback runs. The app copy lets fragments reach
			// the same service.
			playerService = ((PlayerService.PlayerBinder) service).getService();
			app.playerService = playerService;
		}
	};

	private BroadcastReceiver mainReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (PlayerService.PLAYER_STATE.equals(intent.getAction())) {
				// A missing state defaults to 0 and falls through to the default case.
				int state = intent.getIntExtra(PlayerService.EXTRA_STATE, 0);
				switch (state) {
				// ON_PREPARED starts the now-playing animation. ON_CHANGE refreshes the bar from
				// app.broadcast.
				case PlayerService.ON_PREPARED:
					animDrawable.start();
					break;

				case PlayerService.ON_CHANGE:
					showBroadcast();
					break;

				default:
					break;
				}
			}
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				// When EXTRA_NO_CONNECTIVITY is true, a network-lost toast is shown; otherwise a
				// connected toast is shown.
				if (intent.getBooleanExtra(
						ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
					app.showToast(MainActivity.this, "检测到网络中断，请检查网络连接");
				} else {
					app.showToast(MainActivity.this, "网络已连接");
				}
			}
		}
	};

	/**
	 * 绑定播放服务
	 */
	private void bindPlayerService() {
		// BIND_AUTO_CREATE starts the service if it is not running. The result arrives later
		// through connection.
		try {
			Intent intent = new Intent(this, PlayerService.class);
			bindService(intent, connection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		titleTv = (TextView) findViewById(R.id.miniTitleTv);
		extraTv = (TextView) findViewById(R.id.extraTv);
		playingLl = findViewById(R.id.playingLl);
		lastestBtn = (Button) findViewById(R.id.lastestBtn);
		xinqingBtn = (Button) findViewById(R.id.xinqingBtn);
		changjingBtn = (Button) findViewById(R.id.changjingBtn);
		speakerBtn = (Button) findViewById(R.id.speakertBtn);
		nowplayingIv = (ImageView) findViewById(R.id.nowplayingIv);
		animDrawable = (AnimationDrawable) nowplayingIv.getDrawable();
		mainFragment = (ViewGroup) findViewById(R.id.mainFragment);
		menuBtns = new Button[4];
		menuBtns[1] = xinqingBtn;
		menuBtns[2] = changjingBtn;
		menuBtns[0] = lastestBtn;
		menuBtns[3] = speakerBtn;

		xinqingBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Each tab first trims the tag stack to one entry, closing a player or other
				// fragment opened over the tab. Clicking the tab that is already active does only
				// this trim.
				popExtraFragment();
				if (btnIndex != 1) {
					// Switching tabs resets the old button color, pops the old tab, then marks and
					// shows the new one. For example, tags [xingqing, player] become [xingqing]
					// after the trim, then [] and finally [changjing].
					popPrevFragment();
					btnIndex = 1;
					menuBtns[btnIndex].setTextColor(getMenuActiveColor());
					showXinqingFragment();
				}
			}
		});
		changjingBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popExtraFragment();
				if (btnIndex != 2) {
					popPrevFragment();
					btnIndex = 2;
					menuBtns[btnIndex].setTextColor(getMenuActiveColor());
					showChangjingFragment();
				}
			}
		});
		lastestBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popExtraFragment();
				if (btnIndex != 0) {
					popPrevFragment();
					btnIndex = 0;
					menuBtns[btnIndex].setTextColor(getMenuActiveColor());
					// Clears the shared tag before the broadcast list is shown, and the tab that a
					// tag's broadcast list returns to, so back on this list asks before exit.
					app.tag = null;
					app.fragment = null;
					showBroadcastFragment();
				}
			}
		});
		speakerBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popExtraFragment();
				if (btnIndex != 3) {
					popPrevFragment();
					btnIndex = 3;
					menuBtns[btnIndex].setTextColor(getMenuActiveColor());
					showSpeakerFragment();
				}
			}
		});
		playingLl.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The player opens only once a broadcast has been chosen.
				if (app.broadcast != null) {
					showPlayerFragment();
				}
			}
		});
	}

	private int getMenuActiveColor() {
		return getResources().getColor(R.color.menu_active);
	}

	/**
	 * Pops the tag and the back stack together so they stay in step. popBackStack is asynchronous,
	 * so the fragment leaves after this returns.
	 */
	public void popFragment() {
		app.popFragmentTag();
		fm.popBackStack();
	}

	/**
	 * Does nothing when the stack is empty or no tab has been chosen yet.
	 */
	protected void popPrevFragment() {
		if (app.getFragmentTagList().size() != 0) {
			if (btnIndex >= 0) {
				menuBtns[btnIndex].setTextColor(getResources().getColor(
						R.color.white));
				popFragment();
			}
		}
	}

	/**
	 * Pops until at most one tag is left. For example, three tags lead to two pops, and one or
	 * zero tags lead to none.
	 */
	protected void popExtraFragment() {
		while (app.getFragmentTagList().size() > 1) {
			popFragment();
		}
	}

	/**
	 * Show player fragment
	 */
	protected void showPlayerFragment() {
		// The player is added to fragmentRoot, not to the tab container, over whatever is showing.
		// Its back-stack name and tag are both PLAYER.
		FragmentTransaction ft = fm.beginTransaction();
		Animations.startFragmentsAnimationWithFadeInFadeOut(ft);
		PlayerFragment playerFragment = new PlayerFragment();
		ft.add(R.id.fragmentRoot, playerFragment, Constans.PLAYER);
		ft.addToBackStack(Constans.PLAYER);
		ft.commit();
		app.addFragmentTag(Constans.PLAYER);
	}

	/**
	 * Show xinqing fragment
	 */
	protected void showXinqingFragment() {
		// Uses add, not replace, so the earlier fragment stays until it is popped. The back-stack
		// entry and the pushed tag use the same constant.
		FragmentTransaction ft = fm.beginTransaction();
		Animations.startFragmentsAnimationWithFadeInFadeOut(ft);
		XinqingFragment fragment = new XinqingFragment();
		ft.add(R.id.mainFragment, fragment, Constans.XINGQING);
		ft.addToBackStack(Constans.XINGQING);
		ft.commit();
		app.addFragmentTag(Constans.XINGQING);
	}

	/**
	 * Show changjing fragment
	 */
	protected void showChangjingFragment() {
		FragmentTransaction ft = fm.beginTransaction();
		Animations.startFragmentsAnimationWithFadeInFadeOut(ft);
		ChangjingFragment fragment = new ChangjingFragment();
		ft.add(R.id.mainFragment, fragment, Constans.CHANGJING);
		ft.addToBackStack(Constans.CHANGJING);
		ft.commit();
		app.addFragmentTag(Constans.CHANGJING);
	}

	/**
	 * Show broadcast fragment
	 */
	public void showBroadcastFragment() {
		FragmentTransaction ft = fm.beginTransaction();
		Animations.startFragmentsAnimationWithFadeInFadeOut(ft);
		BroadcastFragment fragment = new BroadcastFragment();
		ft.add(R.id.mainFragment, fragment, Constans.BROADCAST);
		ft.addToBackStack(Constans.BROADCAST);
		ft.commit();
		app.addFragmentTag(Constans.BROADCAST);
	}

	/**
	 * Show speaker fragment
	 */
	protected void showSpeakerFragment() {
		FragmentTransaction ft = fm.beginTransaction();
		Animations.startFragmentsAnimationWithFadeInFadeOut(ft);
		SpeakerFragment fragment = new SpeakerFragment();
		ft.add(R.id.mainFragment, fragment, Constans.SPEAKER);
		ft.addToBackStack(Constans.SPEAKER);
		ft.commit();
		app.addFragmentTag(Constans.SPEAKER);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning false keeps the options menu from being shown.
		return false;
	}

	/**
	 * Shows the title of app.broadcast and a now-playing label in the bar.
	 */
	private void showBroadcast() {
		model = app.broadcast;
		titleTv.setText(model.getTitle());
		extraTv.setText("正在播放");

	}

	/**
	 * Stops playback through the same control broadcast that FmApplication uses.
	 */
	private void stopPlayer() {
		Intent intent = new Intent(PlayerService.PLAYER_CONTROL);
		intent.putExtra(PlayerService.EXTRA_CONTROL, PlayerService.PLAY_STOP);
		sendBroadcast(intent);
	}

	@Override
	protected void onDestroy() {
		// playerService is null if the binding never connected. The catch keeps unregisterReceiver
		// running in that case.
		try {
			unbindService(connection);
			playerService.stopSelf();
		} catch (Exception e) {
			e.printStackTrace();
		}

		unregisterReceiver(mainReceiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Leaving the activity stops playback and finishes it, so it never stays in the
		// background.
		stopPlayer();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Forwards every key press to receivers listening for KEYDOWN_RECEIVER, then lets the
		// default handling run.
		Intent intent = new Intent(Constans.KEYDOWN_RECEIVER);
		intent.putExtra(Constans.EXTRA_KEYCODE, keyCode);
		sendBroadcast(intent);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// The number of views in the tab container decides the exit-prompt case below.
		int num = mainFragment.getChildCount();
		Log.e("MainActivity", "mainFragment count: " + num);
		// A broadcast list opened from a tab is replaced by that tab again, and the return tab is
		// then cleared. A second back press then takes the other paths.
		if (app.getCurFragmentTag() == Constans.BROADCAST && app.fragment != null) {
			popFragment();
			if(app.fragment == Constans.CHANGJING){
				showChangjingFragment();
			}
			if(app.fragment == Constans.XINGQING){
				showXinqingFragment();
			}
			if(app.fragment == Constans.SPEAKER){
				showSpeakerFragment();
			}
			app.fragment = null;
		} else if (num == 1 && app.getCurFragmentTag() != Constans.PLAYER) {
			// With one view in the container and no player on top, back asks before exiting.
			// Confirming stops playback and finishes the activity.
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("是否要退出应用？")
					.setPositiveButton(R.string.common_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									stopPlayer();
									finish();
								}
							})
					.setNeutralButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
		} else {
			// Otherwise the top tag is popped to match the default back-stack pop, and focus goes
			// back to the saved view.
			app.popFragmentTag();
			super.onBackPressed();
			app.lastFocus.requestFocus();
		}

	}
}
